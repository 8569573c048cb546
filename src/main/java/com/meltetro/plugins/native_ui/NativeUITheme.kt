package com.meltetro.plugins.native_ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * The plugin theme: light and dark [NativeUITokens] and the default font name. Defaults are the
 * Material 3 baseline. Each is snapshot state, so `NativeUI.Theme.Set` recomposes every reader.
 */
object NativeUITheme {
    var light by mutableStateOf(baseline(lightColorScheme()))
    var dark by mutableStateOf(baseline(darkColorScheme()))

    /** Font name resolved by `nuiThemeDefaultFontFamily`; empty keeps the typography's font. */
    var fontName by mutableStateOf("")

    // The outlined container is transparent in Material 3; 16 sp is its text field's bodyLarge.
    private fun baseline(c: ColorScheme) = NativeUITokens(
        primary = c.primary,
        onPrimary = c.onPrimary,
        surface = c.surface,
        onSurface = c.onSurface,
        surfaceVariant = c.surfaceVariant,
        onSurfaceVariant = c.onSurfaceVariant,
        outline = c.outline,
        outlineVariant = c.outlineVariant,
        destructive = c.error,
        background = c.background,
        inputFill = Color.Transparent,
        onInput = null,
        fontSm = 14.sp,
        fontMd = 16.sp,
        fontLg = 18.sp,
    )
}
