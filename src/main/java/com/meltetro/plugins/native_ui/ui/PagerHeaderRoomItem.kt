package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

/** LazyColumn item shim for [PagerHeaderRoom]. */
class PagerHeaderRoomItem(
    private val pagerHeader: PagerHeader,
    private val scrollState: LazyListState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(s: LazyItemScope) {
        // Every instance passes the room item's key along with the list's scroll state.
        PagerHeaderRoom(pagerHeader, scrollState, PAGER_ROOM_KEY)
    }
}
