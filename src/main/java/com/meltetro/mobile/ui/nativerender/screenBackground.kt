package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * [modifier] with the screen's background: the page content's own colour (`dark_bg_color` in dark
 * mode, else its style's), else the theme background.
 */
@Composable
fun screenBackground(modifier: Modifier, content: NativeUINode?): Modifier {
    val dark = if (isSystemInDarkTheme()) content?.props?.getColor("dark_bg_color", 0) ?: 0 else 0
    val argb = if (dark != 0) dark else content?.style?.bgColor ?: 0
    return modifier.background(if (argb != 0) argbToComposeColor(argb) else MaterialTheme.colorScheme.background)
}
