package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Positions the popup above or below its anchor: the preferred side when it fits, otherwise
 * the side with more room. Horizontally it is centred on the anchor and clamped to the window.
 */
internal class AboveOrBelow(
    private val prefersBelow: Boolean,
    private val gap: Int,
    private val topInset: Int,
    private val bottomInset: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Centre on the anchor, then keep a gap from both window edges. The upper bound is floored
        // at gap so coerceIn never gets an empty range; a popup wider than the window minus both
        // gaps pins to x = gap.
        val x = (anchorBounds.center.x - popupContentSize.width / 2)
            .coerceIn(gap, (windowSize.width - popupContentSize.width - gap).coerceAtLeast(gap))
        val needed = popupContentSize.height + gap * 2
        val spaceAbove = anchorBounds.top - topInset
        val spaceBelow = windowSize.height - bottomInset - anchorBounds.bottom
        // Ties go below when it is preferred. When above is preferred, it stays above unless it
        // doesn't fit there and below has strictly more room.
        val below = if (prefersBelow) {
            spaceBelow >= needed || spaceBelow >= spaceAbove
        } else {
            spaceAbove < needed && spaceBelow > spaceAbove
        }
        val y = if (below) anchorBounds.bottom + gap else anchorBounds.top - gap - popupContentSize.height
        return IntOffset(x, y)
    }
}
