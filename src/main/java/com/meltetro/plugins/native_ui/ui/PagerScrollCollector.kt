package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each scroll step of a pager page's list to the shared header scroll.
 *
 * @see syncPagerScroll
 */
internal class PagerScrollCollector(
    private val pagerHeader: PagerHeader,
    private val scrollState: LazyListState,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        pagerHeader.scroll.scrolled(pagerHeader.page, scrollState)
    }
}
