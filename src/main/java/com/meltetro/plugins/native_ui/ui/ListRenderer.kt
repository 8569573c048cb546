package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeElementBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * `list` — a `LazyColumn`, or a `LazyRow` when `horizontal`. Optional
 * pull-to-refresh, end-reached pagination and viewport reporting are
 * driven by the node's callback props.
 */
internal object ListRenderer {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val horizontal = node.props.getBool("horizontal", false)
        val separator = node.props.getBool("separator", false)
        // 0 means unset, so a fully transparent color gives no background rather than a
        // transparent one.
        val rowColor = node.props.getColor("row_color", 0)
            .let { if (it != 0) Color(it) else null }
        val onRefresh = node.props.getCallbackId("on_refresh")
        // Preload band (in items). `on_end_reached` fires when the last
        // visible item comes within this many items of the end.
        val onEndReached = node.props.getCallbackId("on_end_reached")
        // A zero or negative buffer becomes 1. The event then fires only once the last row's index
        // is visible.
        val endReachedBuffer = node.props.getInt("end_reached_buffer", 3).coerceAtLeast(1)
        // Viewport reporting. `on_visible_range` reports the in-view span in
        // `visible_range_step`-row buckets; `on_scroll_end` fires when
        // scrolling rests. Both map display order to data-row indices.
        val onVisibleRange = node.props.getCallbackId("on_visible_range")
        // A zero or negative step becomes 1, so each bucket holds at least one row.
        val visibleRangeStep = node.props.getInt("visible_range_step", 10).coerceAtLeast(1)
        val onScrollEnd = node.props.getCallbackId("on_scroll_end")

        val listState = rememberLazyListState()
        // Inside a `pager` page the host provides a header; vertical lists
        // show it as their first item and wire their scroll state into it.
        val pagerHeader = if (horizontal) null else LocalPagerHeader.current
        // Row heights are only kept when `on_visible_range` is set.
        val rowHeights: ListRowHeights? = remember { ListRowHeights() }
            .takeIf { onVisibleRange != 0 }
        val isRefreshing = remember { mutableStateOf(false) }
        // Latches once the near-end threshold fires so a slow fetch
        // doesn't re-dispatch on every layout pass.
        val endReachedFired = remember { mutableStateOf(false) }

        if (onEndReached != 0) {
            // Watch the last visible item: once it's within
            // `endReachedBuffer` of the end, paginate. `pagerHeader`
            // shifts the indices because the header item is a prepended entry.
            LaunchedEffect(listState) {
                snapshotFlow {
                    val info = listState.layoutInfo
                    // With nothing laid out, index 0 is used.
                    val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                    val dataCount = info.totalItemsCount - (if (pagerHeader != null) 1 else 0)
                    // Example: 20 data rows, buffer 3 and a pager header give totalItemsCount 21
                    // and dataCount 20, so this turns true once lazy index 17 or later is visible.
                    // An empty list never triggers it.
                    dataCount > 0 && lastVisible >= dataCount - endReachedBuffer
                }.collect { near ->
                    if (near) {
                        if (!endReachedFired.value) {
                            // The latch is set before the event is sent, so the flow re-emitting
                            // true during the fetch does not send the event again.
                            endReachedFired.value = true
                            NativeElementBridge.sendPressEvent(onEndReached, node.id)
                        }
                    } else {
                        // Re-arm once the user scrolls back clear of the
                        // trigger band, so the next approach paginates again.
                        endReachedFired.value = false
                    }
                }
            }
        }
        if (pagerHeader != null) {
            // Keyed on page and state, so a new page or state detaches the old pair before
            // attaching the new one.
            DisposableEffect(pagerHeader, listState) {
                pagerHeader.scroll.attach(pagerHeader.page, listState)
                onDispose { pagerHeader.scroll.detach(pagerHeader.page, listState) }
            }
            LaunchedEffect(pagerHeader, listState) {
                // The pair changes on either index or offset, so every scroll step reaches the
                // header.
                snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
                    .collect { pagerHeader.scroll.scrolled(pagerHeader.page, listState) }
            }
        }
        if (onVisibleRange != 0 || onScrollEnd != 0) {
            // The map is rebuilt only when the node instance changes.
            val indexMap = remember(node) { leafRowIndex(node.children) }
            // Effects below are keyed without the map, so they read it through this state. They
            // see a new map without restarting.
            val currentIndexMap = rememberUpdatedState(indexMap)
            // Range state survives recompositions.
            val reported = remember { ReportedRange() }

            if (onVisibleRange != 0) {
                LaunchedEffect(listState, onVisibleRange, visibleRangeStep) {
                    // Report the visible span on every scroll change, mapping
                    // lazy items to data rows through the current index map.
                    snapshotFlow {
                        listState.layoutInfo.visibleItemsInfo.sumOf { it.countAsRows() }
                    }.collect { total ->
                        if (total <= 0) {
                            // With no visible rows, the stored range becomes -1/-1 and nothing is
                            // reported.
                            reported.top = -1
                            reported.bottom = -1
                            return@collect
                        }
                        val map = currentIndexMap.value
                        val topRow = listState.dataRowAt(0, map)
                        val bottomRow = listState.dataRowAt(total - 1, map)
                        val top = topRow.coerceAtLeast(0)
                        // Never report a bottom above the top.
                        val bottom = (if (bottomRow >= 0) bottomRow else top + total - 1)
                            .coerceAtLeast(top)
                        reported.updateVisibleRange(
                            top, bottom, visibleRangeStep, onVisibleRange, node,
                        )
                    }
                }
            }

            if (onScrollEnd != 0) {
                LaunchedEffect(listState, onScrollEnd) {
                    // snapshotFlow emits the current value first, so a list that is not scrolling
                    // calls flushScrollEnd once at start.
                    snapshotFlow { listState.isScrollInProgress }
                        .collect { scrolling ->
                            if (!scrolling) {
                                reported.flushScrollEnd(onScrollEnd, node)
                            }
                        }
                }
            }
        }

        // Scroll-to request: resolve the `auto_scroll_to` data row to a lazy
        // item index, since section headers and the pager header shift
        // item indices.
        val autoScrollTo = node.props.getInt("auto_scroll_to", -1)
        val hasListSectionChildren = node.children.any { it.type == "list_section" }
        val sections = hasListSectionChildren && !node.props.getBool("plain", false)
        val autoScrollIndex = remember(node, autoScrollTo, pagerHeader) {
            // -1 when the row cannot be resolved.
            lazyItemIndexOfRow(node.children, autoScrollTo, horizontal, sections, pagerHeader) ?: -1
        }
        ListAutoScrollEffect(autoScrollTo, autoScrollIndex, listState)

        // Hide the software keyboard once the user drags the list. Nothing
        // is consumed, so the drag still scrolls the list.
        val dismissKeyboard = LocalSoftwareKeyboardController.current
        val dismissModifier = Modifier.pointerInput(Unit) {
            awaitEachGesture {
                // Downs already consumed by children still start tracking, so drags that begin on
                // a row dismiss the keyboard.
                awaitFirstDown(requireUnconsumed = false)
                do {
                    val event = awaitPointerEvent()
                    // Tracking ends when the first pointer lifts or no changes arrive.
                    val c = event.changes.firstOrNull() ?: break
                    if (!c.pressed) break
                    // Only vertical motion of the first pointer over 1px counts, and this also
                    // applies in horizontal lists.
                    if (abs(c.position.y - c.previousPosition.y) > 1f) dismissKeyboard?.hide()
                } while (true)
            }
        }

        val listContent: @Composable () -> Unit = {
            // With pull-to-refresh the outer box already carries `modifier`.
            val listModifier = if (onRefresh != 0) dismissModifier else modifier.then(dismissModifier)
            if (horizontal) {
                val rowArrangement = Arrangement.spacedBy(gapInt(node.props, "gap", default = 0).dp)
                LazyRow(
                    state = listState,
                    modifier = listModifier,
                    horizontalArrangement = rowArrangement,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Edge inset items use fixed string keys. Lazy lists reject duplicate keys, so
                    // no child `key` may reuse these strings.
                    item(key = "__tablist_edge_lead__") {
                        dispatchNode(rememberEdgeInsetNode("__tablist_edge_lead__"), Modifier)
                    }
                    node.children.forEachIndexed { index, child ->
                        // Key follows the server `key` prop and falls back
                        // to the child's index.
                        item(key = child.key ?: index) {
                            dispatchNode(child, Modifier)
                        }
                    }
                    item(key = "__tablist_edge_trail__") {
                        dispatchNode(rememberEdgeInsetNode("__tablist_edge_trail__"), Modifier)
                    }
                }
            } else {
                // A separator list defaults to zero spacing. Otherwise a negative result means no
                // spacedBy, and items sit flush via Arrangement.Top.
                val spacing = gapInt(node.props, "gap", default = if (separator) 0 else -1)
                    .takeIf { it >= 0 }?.dp
                val rowHeightsLocal = rowHeights
                val reversedItem: LazyListScope.(Int, NativeUINode) -> Unit = { index, child ->
                    item(key = child.key ?: index) {
                        val rowModifier = (if (rowHeightsLocal != null) {
                            // The vertical padding comes from the row-height tracker and is
                            // applied only when visible ranges are reported.
                            Modifier.padding(vertical = rowHeightsLocal.verticalGapDp)
                        } else Modifier).let { base -> if (rowColor != null) base.background(rowColor) else base }
                        CompositionLocalProvider(
                            LocalListChildContext provides ListChildContext.Direct,
                        ) {
                            if (rowHeightsLocal != null) {
                                val rowFloor = rowHeightsLocal.rowFloor
                                // Rows get the height floor and baseline scope only while heights
                                // are tracked.
                                CompositionLocalProvider(
                                    LocalAccessoryRowHeightFloor provides rowFloor,
                                    LocalUserRowHeightScope provides rowHeightsLocal.baselineScope,
                                ) {
                                    dispatchNode(child, rowModifier)
                                }
                            } else {
                                dispatchNode(child, rowModifier)
                            }
                        }
                    }
                }
                LazyColumn(
                    state = listState,
                    modifier = listModifier,
                    verticalArrangement = spacing?.let { Arrangement.spacedBy(it) } ?: Arrangement.Top,
                    reverseLayout = node.props.getBool("reverse", false),
                ) {
                    // The header is item 0, which is why index math elsewhere subtracts one when a
                    // header is present.
                    if (pagerHeader != null) {
                        item(key = pagerHeader.key) {
                            CanopyAppBarView(pagerHeader.appBar, pagerHeader.appBarRef)
                        }
                    }
                    // A list with any `list_section` child renders sectioned;
                    // a `separator` list is always one flat block.
                    if (hasListSectionChildren && !separator && !node.props.getBool("plain", false)) {
                        LazySections(node.children, reversedItem)
                    } else {
                        node.children.forEachIndexed { index, child ->
                            reversedItem(index, child)
                        }
                    }
                }
            }
        }

        // Pull-to-refresh arms only when `on_refresh` is set; otherwise the
        // list renders bare. The indicator spins from release until cleared.
        if (onRefresh != 0) {
            val pullToRefreshState = rememberPullToRefreshState()
            val scope = rememberCoroutineScope()
            PullToRefreshBox(
                isRefreshing = isRefreshing.value,
                onRefresh = {
                    isRefreshing.value = true
                    NativeElementBridge.sendPressEvent(onRefresh, node.id)
                    // Self-clearing fallback: a handler that never updates
                    // the list would otherwise leave the indicator up
                    // indefinitely.
                    scope.launch {
                        // Each pull starts its own timer. The indicator clears 8 seconds after a
                        // pull, even if a later pull is still running.
                        kotlinx.coroutines.delay(8_000)
                        isRefreshing.value = false
                    }
                },
                modifier = modifier,
                state = pullToRefreshState,
            ) {
                listContent()
            }
        } else {
            listContent()
        }
    }
}
