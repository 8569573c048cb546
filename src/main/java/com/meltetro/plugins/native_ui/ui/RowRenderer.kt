package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.FlexContainer
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox

/** Row: the node's box around its children, start to end, with the layout's justify, align and gap. */
internal object RowRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val layout = node.layout
        FlexContainer(
            1,
            layout?.justify ?: 0,
            layout?.align ?: 0,
            layout?.gap ?: 0f,
            0,
            node.children,
            modifier.nodeBox(node),
        ) { child -> NodeView(child) }
    }
}
