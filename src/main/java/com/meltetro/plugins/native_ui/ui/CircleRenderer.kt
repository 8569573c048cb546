package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeStyle
import com.meltetro.mobile.ui.nativerender.nodeBox

/** Circle: a rect whose corners are rounded all the way, so its box's fill and border are round. */
internal object CircleRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val s = node.style ?: NodeStyle()
        // Corner radii are capped at half the smaller side, so a huge one gives the circle (an
        // oval when the box is not square).
        val round = NodeStyle(s.bgColor, s.borderColor, s.borderWidth, cornerRadius = 1e6f)
        Box(modifier.nodeBox(NativeUINode(node.id, node.type, node.props, round, node.layout)))
    }
}
