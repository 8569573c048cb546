package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A plain container: the node's box around its children, a column unless [direction] is 1 (row). */
@Composable
fun DefaultContainerNode(node: NativeUINode, modifier: Modifier, direction: Int = 0) {
    val layout = node.layout
    FlexContainer(
        direction,
        layout?.justify ?: 0,
        layout?.align ?: 0,
        layout?.gap ?: 0f,
        0,
        node.children,
        modifier.nodeBox(node),
    ) { child -> NodeView(child) }
}
