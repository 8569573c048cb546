package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.meltetro.mobile.ui.nativerender.NativeUINode

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Reports tab changes, coalesced to the settled (or current) page.
 *
 * @param reportOnSettle Whether to report on `settledPage` instead of `currentPage`.
 */
internal suspend fun reportTabChanges(
    reportOnSettle: Boolean,
    pagerState: PagerState,
    reported: SnapshotStateList<Int>,
    cbId: Int,
    node: NativeUINode,
    lastReported: MutableIntState,
) {
    // settledPage changes only after a swipe or animation ends, so pages passed on the way are not
    // reported. currentPage reports them as they come.
    snapshotFlow { if (reportOnSettle) pagerState.settledPage else pagerState.currentPage }
        .distinctUntilChanged()
        .collect(
            TabChangeCollector(
                reported,
                cbId,
                node,
                lastReported
            )
        )
}
