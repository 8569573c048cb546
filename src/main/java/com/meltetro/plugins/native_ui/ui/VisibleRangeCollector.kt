/*
 * Takes candidate visible leaf ranges, drops null ones and moves smaller than the step, waits out
 * the throttle interval since the last report, then recomputes the range and reports it through
 * the bridge, updating the ReportedRange that ScrollEndCollector also writes.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.meltetro.mobile.ui.nativerender.NativeElementBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

/**
 * @see syncVisibleRange
 */
internal class VisibleRangeCollector(
    private val reported: ReportedRange,
    private val visibleRangeStep: Int,
    private val scrollState: LazyListState,
    private val leafIndex: State<Map<Any, Int>>,
    private val onVisibleRangeCb: Int,
    private val node: NativeUINode,
) :
        FlowCollector<Pair<Int, Int>?> {
    override suspend fun emit(value: Pair<Int, Int>?) {
        if (value == null) return

        // Ignore changes smaller than the step granularity.
        if (abs(value.first - reported.range.first) < visibleRangeStep &&
            abs(value.second - reported.range.second) < visibleRangeStep
        ) return

        // Time left until VISIBLE_RANGE_INTERVAL_MS has passed since the last report; zero or
        // negative once it has.
        val waitMs = reported.at + VISIBLE_RANGE_INTERVAL_MS - System.currentTimeMillis()
        if (waitMs > 0) {
            delay(waitMs)
        }

        // Recomputed after the delay because scrolling may have moved on; an unchanged result
        // sends nothing.
        val r = visibleLeafRange(scrollState, leafIndex.value) ?: return
        if (r == reported.range) return
        reported.range = r
        reported.at = System.currentTimeMillis()
        NativeElementBridge.sendTextChangeEvent(onVisibleRangeCb, node.id, "${r.first},${r.second}")
    }
}
