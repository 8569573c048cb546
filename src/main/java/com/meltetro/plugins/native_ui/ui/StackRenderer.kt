package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox

/**
 * Stack: the node's box with its children drawn on top of each other, later ones above. As in a
 * column, `align` places them across (start, center, end) and `justify` from top to bottom.
 */
internal object StackRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val layout = node.layout
        Box(
            modifier.nodeBox(node),
            contentAlignment = BiasAlignment(bias(layout?.align ?: 0), bias(layout?.justify ?: 0)),
        ) {
            for (child in node.children) NodeView(child)
        }
    }

    /** Layout code 1 is the middle and 2 the end; anything else is the start. */
    private fun bias(code: Int): Float = when (code) {
        1 -> 0f
        2 -> 1f
        else -> -1f
    }
}
