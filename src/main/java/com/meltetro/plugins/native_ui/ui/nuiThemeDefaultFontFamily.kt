package com.meltetro.plugins.native_ui.ui

import android.content.Context
import androidx.compose.ui.text.font.FontFamily
import com.meltetro.plugins.native_ui.NativeUITheme

/** The theme's default font (set by `NativeUI.Theme.Set`); null keeps the typography's font. */
internal fun nuiThemeDefaultFontFamily(context: Context): FontFamily? =
    NativeUITheme.fontName.takeIf { it.isNotEmpty() }?.let { NativeUIFontResolver.resolve(context, it) }
