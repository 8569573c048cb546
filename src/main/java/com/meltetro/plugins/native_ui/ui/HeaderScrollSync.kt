package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

/**
 * Lets the header scroll lead on every change of the pager's current page.
 */
internal suspend fun syncHeaderScroll(
    pagerState: PagerState,
    headerScroll: PagerHeaderScroll,
) {
    // Follows currentPage, so the header leads during a swipe instead of after it settles.
    snapshotFlow { pagerState.currentPage }.collect(HeaderLeadCollector(headerScroll))
}
