package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerState

/** Animates the pager to [index]. */
suspend fun scrollToTab(pagerState: PagerState, index: Int) {
    // Suspends until the animation ends, so call it from a coroutine scope.
    pagerState.animateScrollToPage(index)
}
