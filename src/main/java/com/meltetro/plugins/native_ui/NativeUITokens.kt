package com.meltetro.plugins.native_ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

/**
 * One palette of the plugin theme plus the sm/md/lg text sizes the renderers fall back to.
 * [onInput] is null when the theme sets no input text override, so inputs use [onSurface].
 */
data class NativeUITokens(
    val primary: Color,
    val onPrimary: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val outlineVariant: Color,
    val destructive: Color,
    val background: Color,
    val inputFill: Color,
    val onInput: Color?,
    val fontSm: TextUnit,
    val fontMd: TextUnit,
    val fontLg: TextUnit,
)
