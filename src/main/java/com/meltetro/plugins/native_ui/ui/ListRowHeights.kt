package com.meltetro.plugins.native_ui.ui

/**
 * Per-row heights, collected as rows are placed, together with their running
 * total so the typical height is the mean of the recorded rows.
 */
internal class ListRowHeights {
    private val heights = HashMap<Int, Int>()
    private var total = 0L

    fun height(rowId: Int): Int? = heights[rowId]

    /**
     * Integer division truncates. Rows of 40 and 45 give 42.
     */
    val typical: Int?
        get() = if (heights.isEmpty()) null else (total / heights.size).toInt()

    /** Record a row's height, replacing any earlier value for that row. */
    fun set(rowId: Int, height: Int) {
        // Adds only the change, so a later value replaces the old one in the sum. Setting 40 then
        // 50 for one row adds 40, then 10.
        total += height - (heights[rowId] ?: 0)
        heights[rowId] = height
    }
}
