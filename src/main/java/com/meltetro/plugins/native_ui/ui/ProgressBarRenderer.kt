package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.nodeBox
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Progress bar: `value` from 0 to 1 (clamped) fills the bar; without `value` it runs
 * indeterminate. Drawn in `color` (`dark_color` in dark mode, else the theme primary) across the
 * node's box, described by `a11y_label`.
 */
internal object ProgressBarRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val dark = isSystemInDarkTheme()
        val argb = (if (dark) props.getColor("dark_color", 0) else 0)
            .takeIf { it != 0 } ?: props.getColor("color", 0)
        val color = if (argb != 0) Color(argb) else (if (dark) NativeUITheme.dark else NativeUITheme.light).primary
        val m = modifier.nodeBox(node).nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint"))
        if (props.has("value")) {
            val value = props.getFloat("value").coerceIn(0f, 1f)
            LinearProgressIndicator(progress = { value }, modifier = m, color = color)
        } else {
            LinearProgressIndicator(modifier = m, color = color)
        }
    }
}
