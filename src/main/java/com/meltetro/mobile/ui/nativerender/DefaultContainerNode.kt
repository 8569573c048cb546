package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A plain container: the node's box around its children laid out as a column. */
@Composable
fun DefaultContainerNode(node: NativeUINode, modifier: Modifier) {
    val layout = node.layout
    FlexContainer(
        0,
        layout?.justify ?: 0,
        layout?.align ?: 0,
        layout?.gap ?: 0f,
        0,
        node.children,
        modifier.nodeBox(node),
    ) { child -> NodeView(child) }
}
