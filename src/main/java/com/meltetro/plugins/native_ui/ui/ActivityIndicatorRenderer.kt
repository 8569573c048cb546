/*
 * Shows an indeterminate circular spinner whose colour and size come from the node's props,
 * falling back to the theme primary and Material's default size.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Activity indicator: an endless spinner, `size` dp across (Material's 40 by default), in `color`
 * (`dark_color` in dark mode, else the theme primary), described by `a11y_label`.
 */
internal object ActivityIndicatorRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val dark = isSystemInDarkTheme()
        // A colour of 0 counts as unset. In light mode, or in dark mode without `dark_color`,
        // `color` is used; if that is 0 too, the theme primary is drawn.
        val argb = (if (dark) props.getColor("dark_color", 0) else 0)
            .takeIf { it != 0 } ?: props.getColor("color", 0)
        val size = props.getFloat("size")
        CircularProgressIndicator(
            modifier = modifier
                .then(if (size > 0f) Modifier.size(size.dp) else Modifier)
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            color = if (argb != 0) Color(argb) else (if (dark) NativeUITheme.dark else NativeUITheme.light).primary,
        )
    }
}
