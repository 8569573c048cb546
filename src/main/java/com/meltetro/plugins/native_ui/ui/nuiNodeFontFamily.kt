package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily

/** A node's font prop as a family; null when the prop is unset, so callers keep their own style. */
@Composable
internal fun nuiNodeFontFamily(name: String?): FontFamily? {
    if (name.isNullOrEmpty()) return null
    val context = LocalContext.current
    return NativeUIFontResolver.resolve(context, name) ?: nuiThemeDefaultFontFamily(context)
}
