package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.argbToComposeColor
import com.meltetro.plugins.native_ui.NativeUITheme

/** Divider: `dark_border_color` in dark mode, then the style border color; falls back to the theme outline variant. */
object DividerRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val dark = isSystemInDarkTheme()
        val props = node.props
        // Color 0 means unset: dark_border_color is read only in dark mode, and a zero result
        // falls through to the style border color.
        val borderColor = (if (dark) props.getColor("dark_border_color", 0) else 0)
            .takeIf { it != 0 }
            ?: (node.style?.borderColor ?: 0)
        // With an explicit background color the default divider is drawn transparent.
        val bgColor = (if (dark) props.getColor("dark_bg_color", 0) else 0)
            .takeIf { it != 0 }
            ?: (node.style?.bgColor ?: 0)
        val hasExplicitBg = bgColor != 0
        // The fallback palette follows the system dark setting.
        val theme = if (dark) NativeUITheme.dark else NativeUITheme.light
        HorizontalDivider(
            modifier = modifier,
            color = when {
                // An explicit border color takes priority over the transparent default used for
                // explicit backgrounds.
                borderColor != 0 -> argbToComposeColor(borderColor)
                hasExplicitBg -> Color.Transparent
                else -> theme.outlineVariant
            },
        )
    }
}
