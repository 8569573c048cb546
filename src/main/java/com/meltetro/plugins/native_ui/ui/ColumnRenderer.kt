package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Column (and the column-like `pager_header` / `sticky_header`): the node's box (size, colours,
 * border, padding) around its children, top to bottom, with the layout's justify, align and gap.
 */
internal object ColumnRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // The plain container node is exactly this column.
        DefaultContainerNode(node, modifier)
    }
}
