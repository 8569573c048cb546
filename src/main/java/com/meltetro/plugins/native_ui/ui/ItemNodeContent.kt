package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Renders a single item (leaf) node inside a lazy container. Used as the `itemContent` body.
 */
@Composable
internal fun LazyItemScope.ItemNodeContent(child: NativeUINode) {
    // Delegates wholly to NodeView. The LazyItemScope receiver only limits where this can be
    // called.
    NodeView(child)
}
