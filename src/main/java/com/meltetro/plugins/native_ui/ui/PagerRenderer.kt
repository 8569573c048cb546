package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import coil3.compose.AsyncImage
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.LocalAvailableHeight
import com.meltetro.mobile.ui.nativerender.NativeElementBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import kotlinx.coroutines.launch
import kotlin.math.floor
import kotlin.math.roundToInt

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

        // Visited pages; the last reported page is tracked separately.
        val history = remember { mutableStateListOf(hostPage) }
        var activePage by remember { mutableIntStateOf(hostPage) }

        // Follow the page requested by the host.
        LaunchedEffect(hostPage) {
            // `activePage` is set before scrolling, so the page-change collector sees the host
            // page as already reported and sends no event back to the host.
            if (hostPage != activePage) {
                activePage = hostPage
                history.add(hostPage)
            }
            if (pagerState.currentPage != hostPage) {
                pagerState.scrollToPage(hostPage)
            }
        }

        // Without a callback nothing updates `activePage` from swipes, and only host requests
        // change it.
        if (pageChangeCbId != 0) {
            LaunchedEffect(pagerState, pageChangeCbId, reportOnSettle) {
                // Report either the settled page or the currently visible one.
                snapshotFlow { if (reportOnSettle) pagerState.settledPage else pagerState.currentPage }
                    .collect { page ->
                        if (page != activePage) {
                            activePage = page
                            history.add(page)
                            NativeElementBridge.sendTabChangeEvent(pageChangeCbId, node.id, page)
                        }
                    }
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
                scope.launch { pagerState.animateScrollToPage(target) }
            }
        }

        // Header scroll-sync state
        val headerScroll = remember { PagerHeaderScroll() }
        if (header != null) {
            LaunchedEffect(pagerState) {
                // Offsets can be negative, and floor keeps the fraction in [0, 1). For example,
                // page 3 at offset -0.3 gives 2.7, which is page 2 with fraction 0.7.
                snapshotFlow { pagerState.currentPage + pagerState.currentPageOffsetFraction }
                    .collect { page ->
                        headerScroll.currentPage = floor(page).toInt()
                        headerScroll.fraction = page - floor(page)
                    }
            }
        }

        // Background of the tab strip band; a dark value is honored only when
        // `dark_bg_color` was set.
        val bgHex = node.style?.bgColor.takeIf { it != 0 }
        // An absent key yields no dark color. A value of 0 is also treated as unset.
        val bgDarkHex = if (props.has("dark_bg_color")) {
            props.getColor("dark_bg_color", 0).takeIf { it != 0 }
        } else null
        val tabColor = PagerTabColor(bgHex, bgDarkHex)

        val availableHeight = LocalAvailableHeight.current

        BoxWithConstraints(modifier = pagerModifier) {
            // Prefer the height propagated by the host; fall back to the measured one.
            val pagerHeight = if (availableHeight > 0f) availableHeight.dp else maxHeight
            val pageContent: @Composable (Int) -> Unit = { page ->
                val child = byGlobalIndex[page]
                when {
                    child != null -> RenderByType(child, Modifier.fillMaxSize())
                    // A materialised child takes precedence. The loading page is used only for
                    // indices at or past `count` when `has_more` is set.
                    hasMore && page >= count -> PagerLoadingPage()
                    else -> PagerPlaceholder(placeholders.getOrNull(page).orEmpty())
                }
            }

            // A fixed height lets `weight(1f)` give the pager whatever the header and tab strip
            // leave over.
            Column(modifier = Modifier.fillMaxWidth().height(pagerHeight)) {
                if (header != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .graphicsLayer { translationX = -headerScroll.fraction * size.width }
                    ) {
                        RenderByType(header, Modifier.fillMaxWidth())
                    }
                }

                if (tabs != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(tabColor.resolve(isSystemInDarkTheme(), Color.Transparent))
                    ) {
                        PagerTabStrip(tabs, pagerState, selectTab)
                    }
                }

                if (horizontal) {
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth().weight(1f)
                    ) { page -> pageContent(page) }
                } else {
                    VerticalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth().weight(1f)
                    ) { page -> pageContent(page) }
                }
            }

            // Overlay on top of the pager.
            if (overlay != null) {
                // This is drawn after the Column inside the same box, so it stacks on top of the
                // pager at the top-start corner.
                RenderByType(overlay, Modifier.fillMaxWidth())
            }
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
        // Per-tab (left, width) in root coordinates, used for the underline marker.
        val tabSpans = remember { mutableStateMapOf<Int, Pair<Float, Float>>() }
        var rowOriginX by remember { mutableFloatStateOf(0f) }
        var rowOriginY by remember { mutableFloatStateOf(0f) }
        var viewportWidth by remember { mutableIntStateOf(0) }
        val scrollState = rememberScrollState()

        // Underline span interpolated between the tabs around the pager position,
        // relative to the row.
        fun indicator(): Pair<Float, Float>? {
            val position = (pagerState.currentPage + pagerState.currentPageOffsetFraction)
                .coerceIn(0f, lastIndex.toFloat())
            val from = floor(position).toInt()
            // At the last tab `from` and `to` are the same tab, so the marker rests on it.
            val to = minOf(from + 1, lastIndex)
            // No marker is produced until both neighbouring tabs have been measured.
            val a = tabSpans[from] ?: return null
            val b = tabSpans[to] ?: return null
            val t = position - from
            // Spans are stored in root coordinates, but `drawBehind` draws relative to the row, so
            // the row origin is subtracted. For example, between tab 1 (left 100, width 80) and
            // tab 2 (left 180, width 120) at t = 0.25, the span is left 120, width 90, before the
            // origin is subtracted.
            return (a.first + (b.first - a.first) * t - rowOriginX) to
                (a.second + (b.second - a.second) * t)
        }

        // Pill rectangle interpolated the same way, relative to the row.
        fun pill(): Rect? {
            val position = (pagerState.currentPage + pagerState.currentPageOffsetFraction)
                .coerceIn(0f, lastIndex.toFloat())
            val from = floor(position).toInt()
            val to = minOf(from + 1, lastIndex)
            val a = tabBounds[from] ?: return null
            val b = tabBounds[to] ?: return null
            val t = position - from
            return Rect(
                a.left + (b.left - a.left) * t - rowOriginX,
                a.top + (b.top - a.top) * t - rowOriginY,
                a.right + (b.right - a.right) * t - rowOriginX,
                a.bottom + (b.bottom - a.bottom) * t - rowOriginY,
            )
        }

        // Horizontal (start, width) of the active marker, whichever style is used.
        fun marker(): Pair<Float, Float>? {
            if (tabs.pill) {
                val rect = pill() ?: return null
                // The pill is reduced to a horizontal span so the auto-scroll below treats both
                // marker styles alike.
                return rect.left to (rect.right - rect.left)
            }
            return indicator()
        }

        if (tabs.scrollable) {
            // Keep the active tab inside the scrolled viewport as the pager moves.
            LaunchedEffect(pagerState, tabs.edgePadding) {
                // The flow also re-emits when tab bounds or the row origin change, not only when
                // the pager moves.
                snapshotFlow { marker() }.collect { m ->
                    if (m == null || viewportWidth == 0) return@collect
                    val edge = with(density) { tabs.edgePadding.dp.toPx() }
                    // Both the row and its tabs shift by the same scroll amount, so the marker
                    // stays in content coordinates, which is the space `scrollState.value` uses.
                    val left = m.first - edge
                    val right = m.first + m.second + edge
                    // The strip scrolls only as far as needed. For example, with edge 16, a marker
                    // at 300 of width 100, a viewport of 360 and scroll 0, the right edge is 416,
                    // so the target is 56.
                    val target = when {
                        left < scrollState.value -> left
                        right > scrollState.value + viewportWidth -> right - viewportWidth
                        else -> return@collect
                    }
                    // The target is clamped because the edge padding can push it past either end
                    // of the scroll range.
                    scrollState.animateScrollTo(target.roundToInt().coerceIn(0, scrollState.maxValue))
                }
            }
        }

        // The pager can have more pages than tabs, including the loading page, so the highlighted
        // tab is clamped to the label range.
        val selected = pagerState.currentPage.coerceIn(0, lastIndex)
        val font = nuiNodeFontFamily(tabs.font)
        // An empty active font falls back to the regular tab font.
        val activeFont = if (tabs.activeFont.isNotEmpty()) nuiNodeFontFamily(tabs.activeFont) else font
        val fontSize = tabs.fontSize?.sp ?: tokens.fontMd
        val activeColor = tabs.activeColor.resolve(isDark, if (tabs.pill) tokens.onPrimary else tokens.onSurface)
        val color = tabs.color.resolve(isDark, tokens.onSurfaceVariant)
        val indicatorColor = tabs.indicatorColor.resolve(isDark, tokens.primary)
        val indicatorHeight = tabs.indicatorHeight.dp
        val trackColor = tabs.trackColor.resolve(isDark, Color.Transparent)
        val trackBorderColor = tabs.trackBorderColor.resolve(isDark, Color.Transparent)

        val row = @Composable {
            // At 50% the track becomes a capsule, matching the pill marker's corner radius of half
            // its height.
            val trackShape = if (tabs.pill) RoundedCornerShape(percent = 50) else RectangleShape
            Row(
                modifier = Modifier
                    .onGloballyPositioned { coords ->
                        val origin = coords.positionInRoot()
                        rowOriginX = origin.x
                        rowOriginY = origin.y
                    }
                    .background(trackColor, trackShape)
                    .border(1.dp, trackBorderColor, trackShape)
                    .drawBehind {
                        if (tabs.pill) {
                            pill()?.let { r ->
                                drawRoundRect(
                                    color = indicatorColor,
                                    topLeft = r.topLeft,
                                    size = r.size,
                                    cornerRadius = CornerRadius(r.height / 2f),
                                )
                            }
                        } else {
                            indicator()?.let { (x, w) ->
                                val h = indicatorHeight.toPx()
                                drawRect(
                                    color = indicatorColor,
                                    topLeft = Offset(x, size.height - h),
                                    size = Size(w, h),
                                )
                            }
                        }
                    }
                    .padding(horizontal = tabs.edgePadding.dp)
            ) {
                tabs.labels.forEachIndexed { index, label ->
                    val active = index == selected
                    Box(
                        modifier = Modifier
                            .onGloballyPositioned { coords ->
                                val bounds = Rect(coords.positionInRoot(), coords.size.toSize())
                                // This is measured before the tab's own padding, so the pill
                                // covers the whole touch target.
                                tabBounds[index] = bounds
                                tabSpans[index] = bounds.left to bounds.width
                            }
                            .clickable { onSelect(index) }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = label,
                            color = if (active) activeColor else color,
                            fontFamily = if (active) activeFont else font,
                            fontSize = fontSize,
                        )
                    }
                }
            }
        }

        Column(modifier = Modifier.fillMaxWidth()) {
            if (tabs.scrollable) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onSizeChanged { viewportWidth = it.width }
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

    @Composable
    private fun PagerLoadingPage() {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    @Composable
    private fun PagerPlaceholder(imageUrl: String) {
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
