package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** Shim: a [ListRow] with its default background, for rows inside [SectionRow]. */
internal class ListRowInSection(
    private val row: NativeUINode,
    private val heights: ListRowHeights,
) : @Composable () -> Unit {
    /**
     * Omits the background because the enclosing SectionRow receives it as bg.
     */
    @Composable override fun invoke() { ListRow(row, heights) }
}
