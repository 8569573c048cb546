package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Moves the pager to [requestedPage]. If the page is one this pager already
 * reported itself, the reported entries up to and including it are consumed
 * instead; otherwise the list is reset to the requested page and the pager
 * scrolls there.
 */
internal suspend fun scrollToRequestedPage(
    reported: SnapshotStateList<Int>,
    requestedPage: Int,
    state: PagerState,
    lastReported: MutableIntState,
) {
    // A hit means the pager moved there itself and already reported it. The entries up to it are
    // dropped instead of scrolling again.
    val index = reported.indexOf(requestedPage)
    if (index >= 0) {
        repeat(index + 1) { reported.removeAt(0) }
    } else {
        reported.clear()
        reported.add(requestedPage)
        // Set before scrolling so that the resulting page change matches the guard and is not
        // reported back as a tab change.
        lastReported.intValue = requestedPage
        state.scrollToPage(requestedPage)
    }
}
