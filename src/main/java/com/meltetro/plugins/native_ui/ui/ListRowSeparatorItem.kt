package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * LazyColumn item shim for a list row: the row plus a hairline divider
 * unless it's the last row.
 */
internal class ListRowSeparatorItem(
    private val separator: Boolean,
    private val index: Int,
    private val rows: List<NativeUINode>,
    private val row: NativeUINode,
    private val heights: ListRowHeights,
    private val rowBackground: Color,
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(s: LazyItemScope) {
        // Rows don't inherit the enclosing pager header.
        CompositionLocalProvider(LocalPagerHeader provides null) {
            // The trailing () invokes the shim at once; constructing it alone draws nothing.
            ListRowWithBackground(row, heights, rowBackground)()
        }
        // Dividers go only between rows: with three rows, indices 0 and 1 get one and index 2 gets
        // none.
        if (separator && index < rows.size - 1) {
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        }
    }
}
