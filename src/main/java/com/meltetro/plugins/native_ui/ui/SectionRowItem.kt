package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * LazyColumn item shim: one row of a section. When [grouped], the row is wrapped in
 * [SectionRow] with its first/last position in the section; otherwise a plain [ListRow]
 * plus an optional hairline divider unless it's the last child.
 */
internal class SectionRowItem(
    private val grouped: Boolean,
    private val index: Int,
    private val section: NativeUINode,
    private val rowBackground: Color,
    private val row: NativeUINode,
    private val heights: ListRowHeights,
    private val separator: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(s: LazyItemScope) {
        if (grouped) {
            // roundTop and roundBottom compare against section.children, so index must be this row's
            // position within the section node; a one-row section is both first and last.
            SectionRow(
                roundTop = index == 0,
                roundBottom = index == section.children.size - 1,
                color = rowBackground,
                ListRowInSection(row, heights),
            )
        } else {
            ListRow(row, heights, rowBackground)
            // Adds a divider after every row of the section except the last; separator false
            // suppresses all of them.
            if (separator && index < section.children.size - 1) {
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
        }
    }
}
