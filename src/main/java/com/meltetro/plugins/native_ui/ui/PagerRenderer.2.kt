package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.plugins.native_ui.NativeUITheme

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
    val d = NativeUITheme
    val fallbackBg = if (dark) d.dark.surface else d.light.surface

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
