package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable

/**
 * The field's placeholder slot; null for an empty [text], which leaves the slot out. The instance
 * is called from a lambda: handed over as the slot itself, it fails when the slot is drawn.
 */
internal fun placeholderSlot(text: String): (@Composable () -> Unit)? =
    if (text.isEmpty()) null else { { PlaceholderText(text)() } }
