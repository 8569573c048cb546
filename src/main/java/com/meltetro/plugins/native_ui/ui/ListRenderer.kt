package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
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
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox
import com.meltetro.mobile.ui.nativerender.ChromeScrollController
import org.json.JSONArray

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
        // A new tree from PHP ends the refresh.
        val isRefreshing = remember(node) { mutableStateOf(false) }
        // Latches once the near-end threshold fires so a slow fetch
        // doesn't re-dispatch on every layout pass.
        val endReachedFired = remember { mutableStateOf(false) }

        if (onEndReached != 0) {
            // Watch the last visible item: once it's within
            // `endReachedBuffer` of the end, paginate. `pagerHeader`
            // shifts the indices because the header item is a prepended entry.
            // Keyed on the callback and buffer too, so a new tree's values replace the captured ones.
            LaunchedEffect(listState, onEndReached, endReachedBuffer) {
                snapshotFlow {
                    val info = listState.layoutInfo
                    // With nothing laid out, index 0 is used.
                    val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                    val dataCount = info.totalItemsCount - (if (pagerHeader != null) 1 else 0)
                    // Example: 20 data rows, buffer 3 and a pager header (with its trailing room
                    // item) give totalItemsCount 22 and dataCount 21, so this turns true once lazy
                    // index 18 (row 17) or later is visible.
                    // Outside a pager page an empty list never triggers it.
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
                ScrollDetachEffect(pagerHeader, listState)
            }
            LaunchedEffect(pagerHeader, listState) {
                syncPagerScroll(listState, pagerHeader)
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
                    syncVisibleRange(
                        listState, currentIndexMap, reported, visibleRangeStep, onVisibleRange, node,
                    )
                }
            }

            if (onScrollEnd != 0) {
                LaunchedEffect(listState, onScrollEnd) {
                    syncScrollEnd(listState, currentIndexMap, reported, onScrollEnd, node)
                }
            }
        }

        // Scroll-to request: resolve the `auto_scroll_to` data row to a lazy
        // item index, since section headers and the pager header shift
        // item indices.
        val autoScrollTo = node.props.getInt("auto_scroll_to", -1)
        val hasListSectionChildren = node.children.any { it.type == "list_section" }
        val grouped = hasListSectionChildren && !node.props.getBool("plain", false)
        val autoScrollIndex = remember(node, autoScrollTo, pagerHeader) {
            // -1 when the row cannot be resolved.
            lazyItemIndexOfRow(node.children, autoScrollTo, horizontal, grouped, pagerHeader) ?: -1
        }
        ListAutoScrollEffect(autoScrollTo, autoScrollIndex, listState)

        // Hide the software keyboard once the user drags the list. Nothing
        // is consumed, so the drag still scrolls the list.
        val keyboardController = LocalSoftwareKeyboardController.current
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
                    if (abs(c.position.y - c.previousPosition.y) > 1f) keyboardController?.hide()
                } while (true)
            }
        }

        val listContent: @Composable () -> Unit = {
            ListContent(
                horizontal, onRefresh, modifier.nodeBox(node), listState, node, pagerHeader, dismissModifier,
                separator, rowHeights, rowColor ?: Color.Unspecified,
            ).invoke()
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
                modifier = modifier.nodeBox(node),
                state = pullToRefreshState,
            ) {
                listContent()
            }
        } else {
            listContent()
        }
    }
}

/**
 * Shared by the header's top padding and SectionGap, so sections start at the same distance
 * whether or not a title is shown.
 */
private val SECTION_TOP_GAP = 20.dp

internal const val PAGER_HEADER_KEY = "nui_pager_header"

internal const val PAGER_ROOM_KEY = "nui_pager_room"

internal const val PAGER_TABS_KEY = "nui_pager_tabs"

internal const val VISIBLE_RANGE_INTERVAL_MS = 150L

/**
 * Scrolls [state] to [itemIndex] whenever a new non-negative [request] arrives. The first scroll
 * jumps; later ones animate, moving the collapsible top bar along when [chrome] is given.
 */
@Composable
fun ListAutoScrollEffect(
    request: Int,
    itemIndex: Int,
    state: LazyListState,
    chrome: ChromeScrollController? = null,
) {
    var didInitialScroll by rememberSaveable { mutableStateOf(false) }
    // Starts at -1 so that a first request of 0 counts as new. Saveable, so a configuration change
    // does not replay the last request.
    var lastRequest by rememberSaveable { mutableIntStateOf(-1) }
    var armed by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(request, itemIndex) {
        // Only a changed request re-arms. Repeating the same number, or a new itemIndex on its
        // own, never scrolls again. A negative request cancels a pending scroll.
        if (request != lastRequest) {
            lastRequest = request
            armed = request >= 0
        }
        // armed outlives a pass where itemIndex is still negative, so a request that arrives
        // before its row exists fires once the row appears. After one scroll it stays off until
        // request changes.
        if (!armed || itemIndex < 0) return@LaunchedEffect
        armed = false

        // The first scroll jumps so the list opens already in place; only later requests animate.
        val firstScroll = !didInitialScroll
        didInitialScroll = true
        if (firstScroll) {
            state.scrollToItem(itemIndex)
        } else {
            animateScrollFollowingChrome(state, itemIndex, 0, chrome)
        }
    }
}

/**
 * Convert a leaf-row index to the matching LazyColumn item index, or null when out of range.
 */
internal fun lazyItemIndexOfRow(
    children: List<NativeUINode>,
    row: Int,
    horizontal: Boolean,
    grouped: Boolean,
    pagerHeader: PagerHeader?,
): Int? {
    if (row < 0) return null
    // A horizontal list has no header items, so row and item index are the same.
    if (horizontal) return if (row < children.size) row else null

    // Example, ungrouped: [sticky, A, section "X" {B, C}] puts the sticky header at item 0, A (row
    // 0) at 1, the header at 2, B (row 1) at 3 and C (row 2) at 4.
    var item = 0
    var r = 0
    if (pagerHeader != null) {
        // The pager header takes one lazy item, plus one more for the tabs, before any row.
        item += if (pagerHeader.hasTabs) 2 else 1
        // In pager mode sections are flattened with no header or footer items, so only their
        // children count.
        for (child in children.flatMap { if (it.type == "list_section") it.children else listOf(it) }) {
            // A sticky header takes a lazy item but no row number.
            if (child.type != "sticky_header") {
                if (r++ == row) return item
            }
            item++
        }
        return null
    }

    for (child in children) {
        if (child.type == "list_section") {
            val title = child.props.getString("header", "")
            // This must match the items the list emits: a header item exists when a title is set
            // or the list is grouped, and a footer item only for a non-empty footer.
            val showHeader = title.isNotEmpty() || grouped
            if (showHeader) item++
            for (c in child.children) {
                if (r++ == row) return item
                item++
            }
            val footer = child.props.getString("footer", "")
            if (footer.isNotEmpty()) item++
        } else {
            if (child.type != "sticky_header") {
                if (r++ == row) return item
            }
            item++
        }
    }
    return null
}

/**
 * The inclusive [first,last] leaf-row range currently on screen for [state], mapping each visible
 * lazy item back to its row via [leafIndex]. Headers/footers (absent from the map) are skipped.
 * Returns null when nothing maps.
 */
internal fun visibleLeafRange(state: LazyListState, leafIndex: Map<Any, Int>): Pair<Int, Int>? {
    // Lazy item keys must be the same node ids used by leafRowIndex; items with a null or unknown
    // key are ignored.
    val idxs =
        state.layoutInfo.visibleItemsInfo.mapNotNull { info ->
            info.key?.let { key -> leafIndex[key] }
        }
    val first = idxs.minOrNull() ?: return null
    val last = idxs.maxOrNull() ?: first
    return first to last
}

/**
 * Map each leaf row id → its index in the flat leaf order. Section children are counted in place
 * of their section; sticky headers are skipped.
 */
internal fun leafRowIndex(children: List<NativeUINode>): Map<Any, Int> {
    val out = HashMap<Any, Int>()
    var r = 0
    for (c in children) {
        if (c.type == "list_section") {
            // Every child of a section is a row here, sticky or not; only top-level sticky headers
            // are skipped. A repeated id keeps the later index.
            for (k in c.children) out[k.id] = r++
        } else if (c.type != "sticky_header") {
            out[c.id] = r++
        }
    }
    return out
}

/**
 * A list row. When [color] is provided the row is filled with it. With [heights] the row's
 * measured height is recorded, keyed by node id. A `list_placeholder` row renders as a
 * fixed-height Spacer sized to the measured height, else its `estimated_height`, else the typical
 * measured height, else 44dp.
 */
@Composable
internal fun ListRow(
    child: NativeUINode,
    heights: ListRowHeights?,
    color: Color? = null,
) {
    if (child.type == "list_placeholder") {
        val est = child.props.getFloat("estimated_height", 0f)
        val density = LocalDensity.current
        val size =
            when {
                // A measured height wins over the estimate, so a row that was laid out once keeps
                // its size when it comes back as a placeholder. Recorded heights are pixels, while
                // estimated_height is dp.
                heights?.height(child.id) != null -> with(density) { heights.height(child.id)!!.toDp() }
                est > 0f -> est.dp
                heights?.typical != null -> with(density) { heights.typical!!.toDp() }
                else -> 44.dp
            }
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(size)
                    .then(if (color != null) Modifier.background(color) else Modifier),
        )
        return
    }
    if (heights != null) {
        // Records the height in pixels on every size change; the last value per id wins.
        Box(modifier = Modifier.onSizeChanged { heights.set(child.id, it.height) }) { NodeRow(child, color) }
    } else {
        NodeRow(child, color)
    }
}

/**
 * A list row, with the swipe-actions gesture attached when the row opts in via
 * `on_swipe_delete` or the `leading_actions_json` / `trailing_actions_json` props; rows with
 * none render bare.
 */
@Composable
private fun NodeRow(
    child: NativeUINode,
    color: Color? = null,
) {
    val onSwipeDelete = child.props.getCallbackId("on_swipe_delete")
    val leading = decodeSwipeActions(child.props.getString("leading_actions_json", ""))
    val explicitTrailing = decodeSwipeActions(child.props.getString("trailing_actions_json", ""))
    // `on_swipe_delete` is sugar for a single trailing Delete action when no explicit trailing set.
    val trailing =
        explicitTrailing.ifEmpty {
            if (onSwipeDelete != 0) {
                listOf(SwipeAction(onSwipeDelete, "Delete", "delete", "", "#DC2626", "destructive"))
            } else {
                emptyList()
            }
        }

    // Rows without actions skip the gesture wrapper.
    if (leading.isEmpty() && trailing.isEmpty()) {
        RowContent(child, color)
    } else {
        SwipeActionsRow(
            nodeKey = child.id,
            leading = leading,
            trailing = trailing,
            onAction = { cb -> NativeElementBridge.sendPressEvent(cb, child.id) },
        ) { RowContent(child, color) }
    }
}

@Composable
private fun RowContent(
    child: NativeUINode,
    color: Color?,
) {
    if (color != null) {
        Box(modifier = Modifier.fillMaxWidth().background(color)) { NodeView(child) }
    } else {
        NodeView(child)
    }
}

@Composable
internal fun SectionHeader(
    text: String,
    tinted: Boolean,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .then(if (tinted) Modifier.background(MaterialTheme.colorScheme.background) else Modifier)
                .padding(start = 16.dp, top = SECTION_TOP_GAP, end = 16.dp, bottom = 6.dp),
    ) {
        Text(
            text = text.uppercase(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = nuiDefaultFontFamily(),
            letterSpacing = 0.5.sp,
        )
    }
}

@Composable
internal fun SectionGap() {
    Spacer(modifier = Modifier.fillMaxWidth().height(SECTION_TOP_GAP))
}

@Composable
internal fun SectionRow(
    roundTop: Boolean,
    roundBottom: Boolean,
    color: Color? = null,
    content: @Composable () -> Unit,
) {
    val shape =
        RoundedCornerShape(
            topStart = if (roundTop) 12.dp else 0.dp,
            topEnd = if (roundTop) 12.dp else 0.dp,
            bottomEnd = if (roundBottom) 12.dp else 0.dp,
            bottomStart = if (roundBottom) 12.dp else 0.dp,
        )
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .clip(shape)
                    .background(color ?: MaterialTheme.colorScheme.surfaceVariant),
        ) {
            content()
            // The divider separates rows inside a section; the last row (roundBottom) has none.
            if (!roundBottom) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
        }
    }
}

/**
 * Footer text below a section; [grouped] indents it further at the start (24dp instead of 16dp).
 */
@Composable
internal fun SectionFooter(
    text: String,
    grouped: Boolean,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = if (grouped) 24.dp else 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp),
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontFamily = nuiDefaultFontFamily(),
        )
    }
}

/** Decode a swipe_actions JSON payload ([{cb,label,icon,icon_variant,tint,role}, …]). */
fun decodeSwipeActions(json: String): List<SwipeAction> {
    // Malformed JSON yields no actions rather than failing the row. Non-object entries and entries
    // with cb 0 are dropped, since tapping them would have no callback to send.
    if (json.isEmpty()) return emptyList()
    return try {
        val arr = JSONArray(json)
        (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            SwipeAction(
                cb = o.optInt("cb", 0),
                label = o.optString("label", ""),
                icon = o.optString("icon", ""),
                iconVariant = o.optString("icon_variant", ""),
                tint = o.optString("tint", ""),
                role = o.optString("role", ""),
            )
        }.filter { it.cb != 0 }
    } catch (_: Exception) {
        emptyList()
    }
}

private fun parseHexColor(
    hex: String,
    fallback: Color,
): Color {
    val s = hex.trim().removePrefix("#")
    // Only six-digit RRGGBB is read; three- or eight-digit forms and non-hex characters fall back.
    // Example: "#DC2626" gives red 220/255 ≈ 0.86 and green and blue 38/255 ≈ 0.15, always fully
    // opaque.
    if (s.length == 6) {
        try {
            val v = s.toLong(16)
            return Color(
                red = ((v shr 16) and 0xFF) / 255f,
                green = ((v shr 8) and 0xFF) / 255f,
                blue = (v and 0xFF) / 255f,
            )
        } catch (_: Exception) {
        }
    }
    return fallback
}

/**
 * Render [content] with optional swipe-to-reveal action buttons. Trailing actions reveal on
 * swipe-left, leading on swipe-right; on release the content snaps open (to the actions' width)
 * or closed, and any action tap closes the row. The buttons are laid out beneath the opaque
 * content so the gesture is on the row itself.
 */
@Composable
private fun SwipeActionsRow(
    nodeKey: Any,
    leading: List<SwipeAction>,
    trailing: List<SwipeAction>,
    onAction: (callbackId: Int) -> Unit,
    content: @Composable () -> Unit,
) {
    val buttonWidth = 80.dp
    val density = LocalDensity.current
    val buttonWidthPx = with(density) { buttonWidth.toPx() }
    // leadingWidthPx is ≥ 0 and trailingWidthPx is ≤ 0, so coerceIn always gets a valid range.
    // With no actions on a side, that bound is 0 and that direction cannot open.
    val leadingWidthPx = buttonWidthPx * leading.size // reveal max on swipe-right
    val trailingWidthPx = -(buttonWidthPx * trailing.size) // reveal max on swipe-left (negative offset)

    // Keyed by node, so a slot reused for another node starts closed.
    var offsetX by remember(nodeKey) { mutableStateOf(0f) }
    // Drag updates and the release snap both go through this animation, so the content eases to
    // each new offset.
    val animatedOffsetX by animateFloatAsState(
        targetValue = offsetX,
        label = "swipe",
    )
    val offsetDp = with(density) { animatedOffsetX.toDp() }

    // Clipping keeps the buttons and the shifted content inside the row bounds.
    Box(modifier = Modifier.fillMaxWidth().clipToBounds()) {
        // Leading buttons (left), revealed by swiping right.
        if (leading.isNotEmpty()) {
            // matchParentSize gives the buttons the content's height without adding to the row's
            // measured size.
            Row(
                modifier = Modifier.matchParentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                leading.forEach { action ->
                    SwipeActionButton(action, buttonWidth) {
                        // Tapping an action closes the row before the callback is sent.
                        offsetX = 0f
                        onAction(action.cb)
                    }
                }
            }
        }
        // Trailing buttons (right), revealed by swiping left.
        if (trailing.isNotEmpty()) {
            Row(
                modifier = Modifier.matchParentSize(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                trailing.forEach { action ->
                    SwipeActionButton(action, buttonWidth) {
                        offsetX = 0f
                        onAction(action.cb)
                    }
                }
            }
        }

        // Foreground content — opaque surface so buttons are hidden at offset 0 and slide out.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .offset(x = offsetDp)
                    .background(MaterialTheme.colorScheme.surface)
                    .pointerInput(nodeKey) {
                        detectHorizontalDragGestures(
                            onDragEnd = {
                                // Snap open or closed based on how far we dragged
                                offsetX =
                                    when {
                                        // The snap point is half the reveal width. Example: two
                                        // trailing buttons at density 2 give -320px; releasing
                                        // past -160px opens fully, otherwise the row closes.
                                        offsetX > leadingWidthPx / 2 -> leadingWidthPx
                                        offsetX < trailingWidthPx / 2 -> trailingWidthPx
                                        else -> 0f
                                    }
                            },
                            onHorizontalDrag = { _, dragAmount ->
                                // dragAmount > 0 → swiping right (leading reveal), < 0 → swiping left
                                offsetX = (offsetX + dragAmount).coerceIn(trailingWidthPx, leadingWidthPx)
                            },
                        )
                    },
        ) { content() }
    }
}

@Composable
private fun SwipeActionButton(
    action: SwipeAction,
    width: Dp,
    onClick: () -> Unit,
) {
    val baseBg =
        if (action.role == "destructive") {
            // Red for destructive actions
            Color(0xFFDC2626)
        } else {
            // Indigo for all other actions
            Color(0xFF6366F1)
        }
    // A tint overrides the role color; an unreadable tint falls back to the role color.
    val bg = if (action.tint.isNotEmpty()) parseHexColor(action.tint, baseBg) else baseBg

    Box(
        modifier = Modifier.fillMaxHeight().width(width).background(bg).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            if (action.icon.isNotEmpty()) {
                MaterialIcon(
                    name = action.icon,
                    contentDescription = action.label.ifEmpty { null },
                    size = 22.dp,
                    color = Color.White,
                )
            }
            if (action.label.isNotEmpty()) {
                Text(
                    text = action.label,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = nuiDefaultFontFamily(),
                )
            }
        }
    }
}
