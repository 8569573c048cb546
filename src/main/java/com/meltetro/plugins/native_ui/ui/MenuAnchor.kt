package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset

/** Layout coordinates used to turn a press position into a menu offset. */
internal class MenuAnchor {
    var outer: LayoutCoordinates? = null
    var inner: LayoutCoordinates? = null

    /** Converts a position in outer's coordinates into an offset relative to
     * the bottom of inner; zero when either is missing or detached. */
    fun offsetOf(position: Offset, density: Density): DpOffset {
        val to = inner ?: return DpOffset.Zero
        val from = outer ?: return DpOffset.Zero
        // Coordinates can only be mapped between layouts that are both attached.
        if (!from.isAttached || !to.isAttached) return DpOffset.Zero
        // The press position, re-expressed in inner's space.
        val p = to.localPositionOf(from, position)
        return with(density) {
            DpOffset(
                x = p.x.toDp(),
                y = (p.y - to.size.height).toDp(),
            )
        }
    }
}
