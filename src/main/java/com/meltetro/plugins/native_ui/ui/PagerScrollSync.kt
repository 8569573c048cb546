/*
 * Suspends until cancelled, passing each change of the first visible item index and its scroll
 * offset, as a pair, to a PagerScrollCollector.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

internal suspend fun syncPagerScroll(scrollState: LazyListState, pagerHeader: PagerHeader) {
    snapshotFlow { scrollState.firstVisibleItemIndex to scrollState.firstVisibleItemScrollOffset }
        .collect(PagerScrollCollector(pagerHeader, scrollState))
}
