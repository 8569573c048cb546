package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.ScrollState

import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

/**
 * Collects the paired tab-strip marker and viewport width and scrolls the
 * strip so the marker is centered in the viewport.
 *
 * @param edge The tab strip's leading edge padding, in pixels.
 * @param scrollState The strip's horizontal [ScrollState] to drive.
 */
internal class PagerTabStripScrollCollector(
    private val edge: Float,
    private val scrollState: ScrollState,
) : FlowCollector<Pair<Pair<Float, Float>?, Int>> {
    override suspend fun emit(value: Pair<Pair<Float, Float>?, Int>) {
        val (marker, viewport) = value
        // A missing marker or an unmeasured (zero-width) viewport skips the scroll and leaves the
        // strip where it is.
        if (marker == null || viewport <= 0) return
        val absoluteCenter = edge + marker.first + marker.second / 2f
        // For example, edge 16, marker at 100 with width 60, and viewport 200 give center 146 and
        // target 46, kept within 0..maxValue.
        val target = (absoluteCenter - viewport / 2f)
            .roundToInt()
            .coerceIn(0, scrollState.maxValue)
        scrollState.scrollTo(target)
    }
}
