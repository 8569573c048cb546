package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Tracks the range of items currently visible in the viewport and sends it to the engine when it
 * moves by at least `visibleRangeStep`. Throttled to one report per 150 ms.
 */
internal suspend fun syncVisibleRange(
    scrollState: LazyListState,
    leafIndex: State<Map<Any, Int>>,
    reported: ReportedRange,
    visibleRangeStep: Int,
    onVisibleRangeCb: Int,
    node: NativeUINode,
) {
    // Re-reads whenever the scroll state or leafIndex changes. A null range, meaning nothing
    // visible, reaches the collector and is dropped there.
    snapshotFlow { visibleLeafRange(scrollState, leafIndex.value) }
        .collect(
            VisibleRangeCollector(
                reported,
                visibleRangeStep,
                scrollState,
                leafIndex,
                onVisibleRangeCb,
                node
            )
        )
}
