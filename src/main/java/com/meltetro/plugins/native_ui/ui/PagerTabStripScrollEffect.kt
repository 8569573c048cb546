/*
 * Builds the active tab's marker from pager and layout state inside a snapshot flow, pairs it with
 * the viewport width, and hands each pair to PagerTabStripScrollCollector, which scrolls the strip
 * to center that marker. The suspend call does not return on its own.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Keeps the strip scrolled so the active tab's marker is centered whenever
 * the marker or the viewport width changes.
 */
internal suspend fun pagerTabStripScrollEffect(
    density: Density,
    tabs: PagerTabs,
    pagerState: PagerState,
    last: Int,
    tabBounds: SnapshotStateMap<Int, Rect>,
    rowLeft: MutableFloatState,
    rowTop: MutableFloatState,
    labelBounds: SnapshotStateMap<Int, Pair<Float, Float>>,
    viewportWidth: MutableIntState,
    scrollState: ScrollState,
) {
    // Converted to pixels once, because the collector adds it to pixel marker offsets.
    val edge = with(density) { tabs.edgePadding.dp.toPx() }
    // Re-emits only when the pair changes, which happens after any state object read inside the
    // block changes.
    snapshotFlow {
        PagerRenderer.pagerTabStripMarker(
            tabs,
            pagerState,
            last,
            tabBounds,
            rowLeft,
            rowTop,
            labelBounds
        ) to viewportWidth.intValue
    }.collect(PagerTabStripScrollCollector(edge, scrollState))
}
