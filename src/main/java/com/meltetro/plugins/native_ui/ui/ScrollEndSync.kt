package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Fires `onScrollEnd` when the user stops scrolling. Tracks whether a scroll actually occurred
 * (via `moved`) to avoid spurious events when the list is idle and the effect is first launched.
 */
internal suspend fun syncScrollEnd(
    scrollState: LazyListState,
    leafIndex: State<Map<Any, Int>>,
    reported: ReportedRange,
    onScrollEndCb: Int,
    node: NativeUINode,
) {
    snapshotFlow { scrollState.isScrollInProgress }
        .collect(ScrollEndCollector(scrollState, leafIndex, reported, onScrollEndCb, node))
}
