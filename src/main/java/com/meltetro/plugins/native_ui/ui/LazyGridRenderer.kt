package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeLayout

/**
 * `lazy_grid` — the children as cells, `columns` (default 2) to a row of equal width, `gap` apart.
 * Each row of cells is one row of a [ListRenderer] list, keyed by its first cell, so the grid is
 * drawn lazily row by row and reports as the list does, counting grid rows.
 */
internal object LazyGridRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val columns = node.props.getInt("columns", 2).coerceAtLeast(1)
        val list = remember(node, columns) {
            val gap = gapInt(node.props, "gap", default = 0).toFloat()
            val fill = NodeLayout(widthMode = 2)
            val rows = node.children.chunked(columns).map { cells ->
                // Every cell, and the blanks that end a short last row, fills an equal share.
                val slots = cells.map { NativeUINode(it.id, "column", layout = fill, children = listOf(it)) } +
                    List(columns - cells.size) { NativeUINode(type = "column", layout = fill) }
                NativeUINode(cells.first().id, "row", layout = NodeLayout(widthMode = 2, gap = gap), children = slots)
            }
            NativeUINode(node.id, node.type, node.props, node.style, node.layout, rows, node.key)
        }
        ListRenderer.Render(list, modifier)
    }
}
