package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.nodeBox

/**
 * Icon: the Material icon `name`, `size` dp square (24 by default), tinted `color` (`dark_color`
 * in dark mode; unset keeps the content colour), described by `a11y_label`, inside the node's box.
 */
internal object IconRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val argb = (if (isSystemInDarkTheme()) props.getColor("dark_color", 0) else 0)
            .takeIf { it != 0 } ?: props.getColor("color", 0)
        Box(modifier.nodeBox(node), contentAlignment = Alignment.Center) {
            MaterialIcon(
                name = props.getString("name"),
                contentDescription = props.getString("a11y_label").ifEmpty { null },
                size = props.getFloat("size", 24f).dp,
                color = if (argb != 0) Color(argb) else Color.Unspecified,
            )
        }
    }
}
