package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.meltetro.mobile.ui.nativerender.NativeUINode
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Shared-header scroll plumbing for a pager's page lists. One header floats at the top of the
 * pager; it collapses as the leading page scrolls, and the other pages' lists are aligned to
 * the shared collapse so that swiping between pages keeps the header in place.
 */
class PagerHeaderScroll {
    // The page the header follows.
    private var leading: Int = 0

    /** The floating header's height — the depth a page can scroll before the header is fully
     *  collapsed. Held in compose state; 0 until the header is measured. */
    var headerHeight by mutableIntStateOf(0)
        internal set

    // How far the header has collapsed: 0 with the header fully shown, headerHeight fully
    // collapsed. Advanced by follow().
    var collapse by mutableFloatStateOf(0f)
        private set

    // The page whose tab bar is shown; set by [lead].
    private var shownPage by mutableIntStateOf(0)

    // Per page, the bottom edge of its tab bar, in the same coordinates as [pagerTop].
    internal val stripBottoms: SnapshotStateMap<Int, Float> = mutableStateMapOf()

    // Top of the pager, subtracted from the tab bar edges in stripBottom().
    internal var pagerTop by mutableFloatStateOf(0f)

    // Each page's list state and its last known offset into the header room (see [offsetOf]).
    private val lists = HashMap<Int, LazyListState>()
    private val offsets = HashMap<Int, Float>()
    // Per-page header bindings, reused across recompositions.
    private val headers = HashMap<Int, PagerHeader>()

    internal fun header(
        page: Int,
        node: NativeUINode,
        tabs: PagerTabs?,
        pagerState: PagerState,
        select: (Int) -> Unit,
        background: PagerTabColor,
    ): PagerHeader {
        // Only the first call's pagerState is kept; later calls update node, tabs, select and
        // background but not the pager state.
        val header = headers.getOrPut(page) { PagerHeader(page, node, this, pagerState) }
        // Only write the node when it changed, so recompositions of an unchanged node do not
        // produce spurious snapshot writes.
        if (header.node !== node) header.node = node
        header.tabs = tabs
        header.select = select
        header.background = background
        return header
    }

    /** How far the shown page's tab bar sits below [pagerTop]; never negative. Falls back to 0
     *  when the shown page has no recorded tab bar edge. */
    fun stripBottom(): Float =
        ((stripBottoms[shownPage] ?: pagerTop) - pagerTop).coerceAtLeast(0f)

    /** Make [page] the leading page and bring the shared header collapse to its stored
     *  offset. */
    internal fun lead(page: Int) {
        // leading starts at 0, so lead(0) before any other lead changes nothing.
        if (page == leading) return
        leading = page
        shownPage = page
        // A page with no stored offset brings the header fully back.
        follow(offsets[page] ?: 0f)
    }

    /** A page's list composed: record its offset and, if it is not the lead, align it. */
    internal fun attach(page: Int, state: LazyListState) {
        lists[page] = state
        offsets[page] = offsetOf(state)
        if (page != leading) align(page)
    }

    internal fun detach(page: Int, state: LazyListState) {
        // Removes the entry only if it is still this list, so a newer list attached for the same
        // page is not dropped when the old one leaves.
        if (lists[page] == state) lists.remove(page)
    }

    /** A page's list scrolled: store its offset and, for the leading page, move the shared
     *  header with it. */
    internal fun scrolled(page: Int, state: LazyListState) {
        val offset = offsetOf(state)
        offsets[page] = offset
        if (page == leading) follow(offset)
    }

    /** Re-align a page's list unless it is the leading page. */
    internal fun realign(page: Int) {
        if (page != leading) align(page)
    }

    // The list's scroll offset into the header room; once the first item is scrolled out,
    // the offset counts as past the header height.
    private fun offsetOf(state: LazyListState): Float =
        if (state.firstVisibleItemIndex == 0) state.firstVisibleItemScrollOffset.toFloat()
        else headerHeight + 1f

    /** Set the shared collapse from the leading page's [offset], clamped at [headerHeight],
     *  and align the other lists to it. */
    private fun follow(offset: Float) {
        // Example: headerHeight 200 and first item scrolled out gives offset 201, clamped to depth
        // 200.
        val depth = offset.coerceAtMost(headerHeight.toFloat())
        // Skipping an unchanged depth avoids re-scrolling every other list on each scroll event.
        if (depth == collapse) return
        collapse = depth
        // The leading page drives collapse, so it is never scrolled here.
        lists.keys.forEach { if (it != leading) align(it) }
    }

    /** Scroll [page] to match the shared collapse. While the header is still collapsing the
     *  page's offset follows [collapse]; once fully collapsed the page keeps at least
     *  [headerHeight]. A half-pixel tolerance avoids repeated scroll requests on rounding. */
    private fun align(page: Int) {
        val state = lists[page] ?: return
        // Nothing to align against until the header is measured.
        if (headerHeight <= 0) return
        val offset = offsets[page] ?: 0f
        // Example with headerHeight 200: collapse 80 puts the page at 80; collapse 200 leaves a
        // page at 350 there but moves a page at 50 to 200.
        val target =
            if (collapse < headerHeight) collapse
            else maxOf(offset, headerHeight.toFloat())
        if (abs(target - offset) <= 0.5f) return
        // Records the expected offset before scrolling, so the next align compares against where
        // the list is headed.
        offsets[page] = target
        state.requestScrollToItem(0, target.roundToInt())
    }
}
