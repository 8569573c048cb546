package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Dp
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * With a header, no tab strip is drawn here; the tabs only go to each page. Without a header, the
 * strip is drawn above the pages only when tabs exist.
 */
@Composable
internal fun BoxWithConstraintsScope.PagerBoxContent(
    availableHeight: Float,
    header: NativeUINode?,
    headerScroll: PagerHeaderScroll,
    tabs: PagerTabs?,
    pageByIndex: Map<Int, NativeUINode>,
    pagerState: PagerState,
    selectTab: (Int) -> Unit,
    background: PagerTabColor,
    hasMore: Boolean,
    count: Int,
    placeholders: List<String>,
    horizontal: Boolean,
    overlay: NativeUINode?,
) {
    // A bounded pager fills its box; otherwise it takes the full width and
    // the available height.
    val sized = if (this.constraints.hasBoundedHeight) {
        Modifier.fillMaxSize()
    } else {
        // With unbounded height, availableHeight is used directly as dp, so the caller must pass a
        // dp value.
        Modifier.fillMaxWidth().height(Dp(availableHeight))
    }

    // One page of the pager.
    val page: @Composable (Int) -> Unit = { index ->
        PagerRenderer.PagerPage(
            index, pageByIndex, header, headerScroll, tabs, pagerState, selectTab,
            background, hasMore, count, placeholders,
        )
    }

    // The pager itself, laid out along the configured axis.
    val pages: @Composable (Modifier) -> Unit = { modifier ->
        PagerPages(horizontal, pagerState, page)(modifier)
    }

    // The pages with the optional overlay node on top.
    val withOverlay: @Composable (Modifier, PagerHeaderScroll?) -> Unit = { modifier, scroll ->
        PagerWithOverlay(overlay, pages)(modifier, scroll)
    }

    // With a header, report the pager's top edge so the header scroll can track it.
    if (header != null) {
        // Remembered without keys, so every recomposition reuses the same callback, bound to the
        // first headerScroll.
        val onTop = remember {
            { coords: LayoutCoordinates ->
                headerScroll.pagerTop = coords.positionInRoot().y
            }
        }
        // positionInRoot gives pixels relative to the root, not to this box.
        withOverlay(sized.onGloballyPositioned(onTop), headerScroll)
        return
    }

    // No header and no tabs: only the pages.
    if (tabs == null) {
        withOverlay(sized, null)
        return
    }

    // Tab strip on top; the remaining height belongs to the pages.
    Column(
        modifier = sized,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PagerRenderer.PagerTabStrip(tabs, pagerState, selectTab)
        // weight(1f) gives the pager whatever height the tab strip leaves inside the sized column.
        withOverlay(Modifier.fillMaxWidth().weight(1f), null)
    }
}
