/*
 * The reveal state lives with the caller; this slot only reads revealed and reports presses
 * through onToggle.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon

/** A secure field's show/hide text toggle; null for other fields. */
internal fun revealToggleSlot(p: TextInputProps, revealed: Boolean, onToggle: () -> Unit): (@Composable () -> Unit)? =
    if (!p.secure) null else {
        {
            IconButton(onClick = onToggle) {
                // The icon names what a press will do: while revealed it offers hiding the text,
                // otherwise showing it.
                MaterialIcon(
                    if (revealed) "visibility_off" else "visibility",
                    if (revealed) "Hide text" else "Show text",
                )
            }
        }
    }
