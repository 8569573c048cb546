package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * One list row as an item: inside a rounded [SectionRow] when [grouped] (rounded at [first] and
 * [last]), otherwise a bare [ListRow] with a hairline below when [separator], unless it is the
 * [last] one. An unspecified [rowBackground] keeps the rows' own background.
 */
@Composable
internal fun RowCell(
    row: NativeUINode,
    grouped: Boolean,
    first: Boolean,
    last: Boolean,
    separator: Boolean,
    heights: ListRowHeights?,
    rowBackground: Color,
) {
    val color = rowBackground.takeIf { it.isSpecified }
    // Rows don't inherit the enclosing pager header.
    CompositionLocalProvider(LocalPagerHeader provides null) {
        if (grouped) {
            SectionRow(roundTop = first, roundBottom = last, color = color) {
                ListRow(row, heights)
            }
        } else {
            ListRow(row, heights, color)
            if (separator && !last) {
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
        }
    }
}
