/*
 * Bundles a row node, its heights and a background color into a composable value that callers
 * invoke later.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** Shim: a [ListRow] drawn on the given row background. */
internal class ListRowWithBackground(
    private val row: NativeUINode,
    private val heights: ListRowHeights,
    private val rowBackground: Color,
) : @Composable () -> Unit {
    /**
     * Passes rowBackground through, whereas ListRowInSection omits it.
     */
    @Composable override fun invoke() { ListRow(row, heights, rowBackground) }
}
