package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.argbToComposeColor
import com.meltetro.mobile.ui.nativerender.nodeBox
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Line: a stroke that fills the node's box, as thick as the style's border width (1 dp when
 * unset) across the side the layout leaves open. Its colour is the border colour, as for a
 * divider: `dark_border_color` in dark mode, then `style.border_color`, then the theme outline.
 */
internal object LineRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val dark = isSystemInDarkTheme()
        val style = node.style
        val argb = (if (dark) node.props.getColor("dark_border_color", 0) else 0)
            .takeIf { it != 0 } ?: (style?.borderColor ?: 0)
        val color = if (argb != 0) argbToComposeColor(argb) else (if (dark) NativeUITheme.dark else NativeUITheme.light).outlineVariant
        val thickness = (style?.borderWidth ?: 0f).takeIf { it > 0f } ?: 1f
        // Only the layout's size is taken from the box: the stroke colour is the fill here.
        Box(
            modifier.nodeBox(NativeUINode(layout = node.layout))
                .defaultMinSize(thickness.dp, thickness.dp)
                .background(color),
        )
    }
}
