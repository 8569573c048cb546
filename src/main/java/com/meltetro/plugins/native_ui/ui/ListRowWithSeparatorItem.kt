package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * LazyColumn item shim for a plain row plus an optional hairline
 * separator unless it's the last child of [node].
 */
internal class ListRowWithSeparatorItem(
    private val child: NativeUINode,
    private val heights: ListRowHeights,
    private val rowBackground: Color,
    private val separator: Boolean,
    private val index: Int,
    private val node: NativeUINode,
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(s: LazyItemScope) {
        ListRow(child, heights, rowBackground)
        // index must be child's position in node.children; the last child gets no divider, so with
        // 4 children only indices 0 to 2 get one.
        if (separator && index < node.children.size - 1) {
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        }
    }
}
