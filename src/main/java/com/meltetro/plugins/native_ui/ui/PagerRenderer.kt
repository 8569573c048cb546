package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.LocalAvailableHeight
import com.meltetro.mobile.ui.nativerender.NativeElementBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import kotlinx.coroutines.launch
import kotlin.math.floor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Pager with optional header and overlay children.
 */
object PagerRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val horizontal = props.getBool("horizontal", false)
        // Header and overlay children are chrome and never render as pages.
        val children = remember(node) {
            node.children.filter {
                it.type != "pager_header" && it.type != "pager_overlay"
            }
        }

        // Only a horizontal pager uses a header.
        val header = if (horizontal) node.children.firstOrNull { it.type == "pager_header" } else null
        val overlay = node.children.firstOrNull { it.type == "pager_overlay" }

        // ── Lazy pagination props ────────────────────────────────────────────
        // `count` is the total page count; the materialised children start at
        // `window_from`. With `has_more` a trailing loading page is appended.
        val count = maxOf(props.getInt("count", children.size), 0)
        val windowFrom = props.getInt("window_from", 0)
        val hasMore = props.getBool("has_more", false)
        // With `has_more` one extra page follows the last counted one. For example, count 5 gives
        // pages 0–4, and page 5 is the loading page.
        val total = if (hasMore) count + 1 else count
        // Image URLs shown for pages that have no materialised child.
        val placeholders = props.getStringList("placeholders")

        // The upper bound is held at 0 or more, because `coerceIn(0, -1)` throws when `total` is
        // 0.
        val hostPage = props.getInt("page", 0).coerceIn(0, maxOf(total - 1, 0))
        val pageChangeCbId = props.getCallbackId("on_page_change")
        val reportOnSettle = props.getBool("report_on_settle", false)

        // ── Tab strip config (null when there are no tabs) ───────────────────
        val tabs = PagerTabs.from(props)
        val scope = rememberCoroutineScope()

        // Global page → local child map, so pages outside the window resolve
        // to nothing.
        val byGlobalIndex = remember(node, windowFrom) {
            val map = HashMap<Int, NativeUINode>(children.size)
            // Children are keyed by global page. For example, window_from 10 with three children
            // fills pages 10, 11 and 12, and every other page gets a loading page or a
            // placeholder.
            for ((k, child) in children.withIndex()) map[windowFrom + k] = child
            map
        }

        val pagerState = rememberPagerState(initialPage = hostPage) { total }

        // Pages this pager reported; the last reported page is tracked separately.
        val reported = remember { mutableStateListOf(hostPage) }
        val lastReported = remember { mutableIntStateOf(hostPage) }

        // Follow the page requested by the host.
        LaunchedEffect(hostPage) {
            // `lastReported` is set before scrolling, so the page-change collector sees the host
            // page as already reported and sends no event back to the host. A page the pager
            // reported itself is only consumed from `reported`, so a late echo doesn't scroll back.
            scrollToRequestedPage(reported, hostPage, pagerState, lastReported)
        }

        // Without a callback nothing updates `lastReported` from swipes, and only host requests
        // change it.
        if (pageChangeCbId != 0) {
            LaunchedEffect(pagerState, pageChangeCbId, reportOnSettle) {
                // Report either the settled page or the currently visible one.
                reportTabChanges(
                    reportOnSettle, pagerState, reported, pageChangeCbId, node, lastReported,
                )
            }
        }

        val pagerModifier = modifier.nuiA11y(
            props.getString("a11y_label"),
            props.getString("a11y_hint"),
        )
        // Tapping the active tab reports a reselect; any other tab scrolls to it.
        val selectTab: (Int) -> Unit = { target ->
            KeyboardFocusPolicy.dismissForInteractiveTap()
            if (target == pagerState.currentPage && !pagerState.isScrollInProgress) {
                if (tabs != null && tabs.reselectCbId != 0) {
                    NativeElementBridge.sendTabChangeEvent(tabs.reselectCbId, node.id, target)
                }
            } else if (target in 0 until total) {
                scope.launch { scrollToTab(pagerState, target) }
            }
        }

        // Header scroll-sync state
        val headerScroll = remember { PagerHeaderScroll() }
        if (header != null) {
            LaunchedEffect(pagerState) {
                syncHeaderScroll(pagerState, headerScroll)
            }
        }

        // Background of the tab strip band; a dark value is honored only when
        // `dark_bg_color` was set.
        val bgArgb = node.style?.bgColor.takeIf { it != 0 }
        // An absent key yields no dark color. A value of 0 is also treated as unset.
        val darkBgArgb = if (props.has("dark_bg_color")) {
            props.getColor("dark_bg_color", 0).takeIf { it != 0 }
        } else null
        val tabColor = PagerTabColor(bgArgb, darkBgArgb)

        val availableHeight = LocalAvailableHeight.current

        BoxWithConstraints(modifier = pagerModifier) {
            PagerBoxContent(
                availableHeight, header, headerScroll, tabs, byGlobalIndex, pagerState, selectTab,
                tabColor, hasMore, count, placeholders, horizontal, overlay,
            )
        }
    }

    @Composable
    internal fun PagerTabStrip(tabs: PagerTabs, pagerState: PagerState, onSelect: (Int) -> Unit) {
        val isDark = isSystemInDarkTheme()
        val tokens = if (isDark) NativeUITheme.dark else NativeUITheme.light
        val density = LocalDensity.current
        val lastIndex = tabs.labels.size - 1
        // Per-tab bounds in root coordinates, used for the pill marker.
        val tabBounds = remember { mutableStateMapOf<Int, Rect>() }
        // Per-label (left, width) in root coordinates, used for the underline marker.
        val labelBounds = remember { mutableStateMapOf<Int, Pair<Float, Float>>() }
        val rowOriginX = remember { mutableFloatStateOf(0f) }
        val rowOriginY = remember { mutableFloatStateOf(0f) }
        val viewportWidth = remember { mutableIntStateOf(0) }
        val scrollState = rememberScrollState()

        if (tabs.scrollable) {
            // Keep the active tab centred in the scrolled viewport as the pager moves.
            LaunchedEffect(pagerState, tabs.edgePadding) {
                pagerTabStripScrollEffect(
                    density, tabs, pagerState, lastIndex, tabBounds, rowOriginX, rowOriginY,
                    labelBounds, viewportWidth, scrollState,
                )
            }
        }

        // The pager can have more pages than tabs, including the loading page, so the highlighted
        // tab is clamped to the label range.
        val selected = pagerState.currentPage.coerceIn(0, lastIndex)
        val font = nuiNodeFontFamily(tabs.font)
        // An empty active font falls back to the regular tab font.
        val activeFont = if (!tabs.activeFont.isNullOrEmpty()) nuiNodeFontFamily(tabs.activeFont) else font
        val fontSize = tabs.fontSize?.sp ?: tokens.fontMd
        val activeColor = tabs.activeColor.resolve(isDark, if (tabs.pill) tokens.onPrimary else tokens.onSurface)
        val color = tabs.color.resolve(isDark, tokens.onSurfaceVariant)
        val indicatorColor = tabs.indicatorColor.resolve(isDark, tokens.primary)
        val indicatorHeight = tabs.indicatorHeight.dp
        val trackColor = tabs.trackColor.resolve(isDark, Color.Transparent)
        val trackBorderColor = tabs.trackBorderColor.resolve(isDark, Color.Transparent)

        val row = @Composable {
            PagerTabStripRow(
                tabs, rowOriginX, rowOriginY, trackColor, trackBorderColor, indicatorColor,
                indicatorHeight, pagerState, lastIndex, tabBounds, labelBounds, selected, onSelect,
                activeFont, font, activeColor, color, fontSize,
            )()
        }

        Column(modifier = Modifier.fillMaxWidth()) {
            if (tabs.scrollable) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onSizeChanged { viewportWidth.intValue = it.width }
                        .horizontalScroll(scrollState)
                ) {
                    row()
                }
            } else {
                row()
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(tabs.dividerColor.resolve(isDark, tokens.outlineVariant))
            )
        }
    }

    // Underline span interpolated between the labels around the pager position,
    // relative to the row.
    internal fun indicator(
        pagerState: PagerState,
        last: Int,
        labelBounds: SnapshotStateMap<Int, Pair<Float, Float>>,
        rowLeft: MutableFloatState,
    ): Pair<Float, Float>? {
        val position = (pagerState.currentPage + pagerState.currentPageOffsetFraction)
            .coerceIn(0f, last.toFloat())
        val from = floor(position).toInt()
        // At the last tab `from` and `to` are the same tab, so the marker rests on it.
        val to = minOf(from + 1, last)
        // No marker is produced until both neighbouring tabs have been measured.
        val a = labelBounds[from] ?: return null
        val b = labelBounds[to] ?: return null
        val t = position - from
        // Spans are stored in root coordinates, but `drawBehind` draws relative to the row, so
        // the row origin is subtracted. For example, between tab 1 (left 100, width 80) and
        // tab 2 (left 180, width 120) at t = 0.25, the span is left 120, width 90, before the
        // origin is subtracted.
        return (a.first + (b.first - a.first) * t - rowLeft.floatValue) to
            (a.second + (b.second - a.second) * t)
    }


    // Pill rectangle interpolated the same way, relative to the row.
    internal fun pill(
        pagerState: PagerState,
        last: Int,
        tabBounds: SnapshotStateMap<Int, Rect>,
        rowLeft: MutableFloatState,
        rowTop: MutableFloatState,
    ): Rect? {
        val position = (pagerState.currentPage + pagerState.currentPageOffsetFraction)
            .coerceIn(0f, last.toFloat())
        val from = floor(position).toInt()
        val to = minOf(from + 1, last)
        val a = tabBounds[from] ?: return null
        val b = tabBounds[to] ?: return null
        val t = position - from
        return Rect(
            a.left + (b.left - a.left) * t - rowLeft.floatValue,
            a.top + (b.top - a.top) * t - rowTop.floatValue,
            a.right + (b.right - a.right) * t - rowLeft.floatValue,
            a.bottom + (b.bottom - a.bottom) * t - rowTop.floatValue,
        )
    }


    // Horizontal (start, width) of the active marker, whichever style is used.
    internal fun pagerTabStripMarker(
        tabs: PagerTabs,
        pagerState: PagerState,
        last: Int,
        tabBounds: SnapshotStateMap<Int, Rect>,
        rowLeft: MutableFloatState,
        rowTop: MutableFloatState,
        labelBounds: SnapshotStateMap<Int, Pair<Float, Float>>,
    ): Pair<Float, Float>? {
        if (tabs.pill) {
            val rect = pill(pagerState, last, tabBounds, rowLeft, rowTop) ?: return null
            // The pill is reduced to a horizontal span so the strip's auto-scroll treats both
            // marker styles alike.
            return rect.left to (rect.right - rect.left)
        }
        return indicator(pagerState, last, labelBounds, rowLeft)
    }

    /** One page of the pager, see [PagerPageContent]. */
    @Composable
    internal fun PagerPage(
        index: Int,
        pageByIndex: Map<Int, NativeUINode>,
        header: NativeUINode?,
        headerScroll: PagerHeaderScroll,
        tabs: PagerTabs?,
        pagerState: PagerState,
        selectTab: (Int) -> Unit,
        background: PagerTabColor,
        hasMore: Boolean,
        count: Int,
        placeholders: List<String>,
    ) {
        PagerPageContent(
            pageByIndex, header, headerScroll, tabs, pagerState, selectTab, background, hasMore,
            count, placeholders,
        )(index)
    }

    @Composable
    internal fun PagerLoadingPage() {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    @Composable
    internal fun PagerPlaceholder(imageUrl: String) {
        Box(modifier = Modifier.fillMaxSize()) {
            // A missing or empty URL leaves the page blank.
            if (imageUrl.isNotEmpty()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * Local carrier for a tabbed pager's header. Null by default; cleared again
 * inside the header row's own content.
 */
val LocalPagerHeader = compositionLocalOf<PagerHeader?> { null }

@Composable
fun PagerHeaderRow(header: PagerHeader) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pagerStationary(header)
            .onSizeChanged { header.scroll.headerHeight = it.height },
        contentAlignment = Alignment.TopStart,
    ) {
        // Children rendered inside the header row see no header.
        CompositionLocalProvider(LocalPagerHeader provides null) {
            PagerChildren(header.node)
        }
    }
}

@Composable
fun PagerHeaderStrip(header: PagerHeader) {
    // With no tabs, the strip renders nothing.
    val tabs = header.tabs ?: return
    val dark = isSystemInDarkTheme()
    val fallbackBg = if (dark) NativeUITheme.dark.surface else NativeUITheme.light.surface

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pagerStationary(header)
            .background(header.background.resolve(dark, fallbackBg))
            .onGloballyPositioned {
                // Bottom edge of this page's strip in root coordinates, stored per page.
                header.scroll.stripBottoms[header.page] =
                    it.positionInRoot().y + it.size.height
            },
        contentAlignment = Alignment.TopStart,
    ) {
        PagerRenderer.PagerTabStrip(tabs, header.pagerState, header.select)
    }
}

/**
 * Scroll room below a pager's content: viewport height plus header height
 * minus the distance from the first item to the item with [key], clamped at 0.
 * Only measured while item 0 is the first visible item and the [key] item is
 * the last one; the scroll realigns whenever the room changes.
 */
@Composable
fun PagerHeaderRoom(header: PagerHeader, state: LazyListState, key: Any) {
    val density = LocalDensity.current
    var room by remember { mutableIntStateOf(0) }
    LaunchedEffect(state, header) {
        snapshotFlow {
            val info = state.layoutInfo
            val first = info.visibleItemsInfo.firstOrNull()
            val last = info.visibleItemsInfo.lastOrNull()
            // Only measure when item 0 is first visible and the key item is last visible; any
            // other layout gives null, which leaves room unchanged.
            if (first == null || first.index != 0 || last == null || last.key != key) {
                null
            } else {
                // For example, a viewport of 800, a header of 200 and a key item 600 below item 0
                // give a room of 400.
                val viewport = info.viewportEndOffset - info.viewportStartOffset
                (viewport + header.scroll.headerHeight - (last.offset - first.offset)).coerceAtLeast(0)
            }
        }.collect { computed ->
            if (computed != null && computed != room) {
                // Realign only when the room actually changes, so unchanged layouts don't trigger
                // repeated realigns.
                room = computed
                header.scroll.realign(header.page)
            }
        }
    }
    Spacer(Modifier.fillMaxWidth().height(with(density) { room.toDp() }))
}

/**
 * Renders a node's children in a full-width, top-aligned column.
 */
@Composable
internal fun PagerChildren(node: NativeUINode) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        node.children.forEach { child -> NodeView(child) }
    }
}

/**
 * Offsets the content horizontally by the pager's scroll position relative to
 * the header's page, so it stays in place while the pages swipe.
 */
private fun Modifier.pagerStationary(header: PagerHeader): Modifier =
    graphicsLayer {
        // This shifts the content back by the pager's travel away from the header's page. For
        // example, with page 1, currentPage 1, offset fraction 0.25 and width 400, translationX is
        // 100 px.
        translationX = (header.pagerState.currentPage +
            header.pagerState.currentPageOffsetFraction - header.page) * size.width
    }
