package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Renders a pager page's [child] node with [NodeView].
 */
@Composable
fun PageNodeView(child: NativeUINode) {
    // The page child is rendered like any other node.
    NodeView(child)
}
