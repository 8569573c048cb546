package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Badge: a small pill with the `value` text (a count, "new"...), or a dot when `value` is empty.
 * Filled with `color` (`dark_color` in dark mode; unset keeps the Material badge colour).
 */
internal object BadgeRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val text = props.getString("value")
        val argb = (if (isSystemInDarkTheme()) props.getColor("dark_color", 0) else 0)
            .takeIf { it != 0 } ?: props.getColor("color", 0)
        Badge(
            modifier = modifier.nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            containerColor = if (argb != 0) Color(argb) else BadgeDefaults.containerColor,
            // Without content Material draws the small dot.
            content = if (text.isEmpty()) null else {
                { Text(text, fontFamily = nuiDefaultFontFamily()) }
            },
        )
    }
}
