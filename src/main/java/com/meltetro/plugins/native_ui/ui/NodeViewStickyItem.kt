/*
 * Lets a LazyColumn sticky header draw any child node through NodeView, holding only that node.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/** LazyColumn sticky-header shim rendering a child node with [NodeView]. */
class NodeViewStickyItem(private val child: NativeUINode) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Scope and index go unused; the output depends only on child.
     */
    @Composable override fun invoke(s: LazyItemScope, i: Int) { NodeView(child) }
}
