package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * `virtual_list` — a list drawn lazily, row by row: the `list` with its rows, sections and reports
 * (`on_end_reached`, `on_visible_range`, `on_scroll_end`, `on_refresh`), under another name.
 */
internal object VirtualListRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        ListRenderer.Render(node, modifier)
    }
}
