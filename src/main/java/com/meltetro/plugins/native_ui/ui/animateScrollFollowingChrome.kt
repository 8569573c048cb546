package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.meltetro.mobile.ui.nativerender.ChromeScrollController
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Animates [state] to item [index] at [scrollOffset]. A programmatic scroll bypasses nested
 * scroll, so each frame's movement is handed to [chrome] to collapse or expand the top bar as a
 * user's drag would.
 */
internal suspend fun animateScrollFollowingChrome(
    state: LazyListState,
    index: Int,
    scrollOffset: Int,
    chrome: ChromeScrollController?,
) {
    if (chrome == null) return state.animateScrollToItem(index, scrollOffset)
    coroutineScope {
        val follower = launch {
            var before = state.layoutInfo.visibleItemsInfo.associate { it.index to it.offset }
            snapshotFlow { state.layoutInfo.visibleItemsInfo }.collect { items ->
                // An item on screen in both frames gives the distance moved; a frame that jumps
                // past every item seen before moves the bar by nothing.
                items.firstOrNull { it.index in before }
                    ?.let { chrome.follow((before.getValue(it.index) - it.offset).toFloat()) }
                before = items.associate { it.index to it.offset }
            }
        }
        state.animateScrollToItem(index, scrollOffset)
        follower.cancel()
    }
}
