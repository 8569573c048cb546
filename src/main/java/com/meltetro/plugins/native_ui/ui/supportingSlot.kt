package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The field's supporting text slot; null for an empty [text], which leaves the slot out. */
internal fun supportingSlot(text: String): (@Composable () -> Unit)? =
    if (text.isEmpty()) null else { { Text(text, fontFamily = nuiDefaultFontFamily()) } }
