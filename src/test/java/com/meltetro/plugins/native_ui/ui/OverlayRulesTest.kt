/*
 * Tests two rules directly, without launching the app: how a sheet's detent spec is parsed, and
 * where AboveOrBelow places a popover within the window's insets.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test

/** The bottom sheet's detent rules and the popover's placement rule. */
class OverlayRulesTest {
    @Test
    fun aSheetRestsHalfOpenOnlyWhenItListsMediumWithoutFit() {
        // (spec, has "fit", has a partial detent)
        for ((spec, fit, partial) in listOf(
            Triple(" Medium , large", false, true),
            Triple("large", false, false),
            Triple("fit,medium", true, true),
            Triple("fitted", false, false),
        )) {
            // hasDetent matches whole entries, so "fitted" does not count as "fit".
            // hasPartialDetent is true for both specs that list medium, whatever their case or
            // spacing.
            assertEquals(spec, fit, hasDetent(spec, "fit"))
            assertEquals(spec, partial, hasPartialDetent(spec))
        }
    }

    @Test
    fun aPopoverTakesItsPreferredSideWhenItFitsElseTheRoomierOne() {
        val window = IntSize(1000, 1000)
        val popup = IntSize(200, 100)
        val high = IntRect(0, 100, 40, 150)
        val low = IntRect(500, 800, 700, 900)
        for ((case, expected) in listOf(
            Triple(true, high, "below, clamped to the gap") to IntOffset(10, 160),
            Triple(true, low, "no room below") to IntOffset(500, 690),
            Triple(false, low, "above") to IntOffset(500, 690),
            Triple(false, high, "no room above") to IntOffset(10, 160),
        )) {
            val (prefersBelow, anchor, why) = case
            // With a 200 by 100 popup, gap 10 and insets 50: below the high anchor y is 150 + 10 =
            // 160, and x moves from 0 to 10. Above it, y would be 100 - 10 - 100 = -10, inside the
            // top inset. Below the low anchor the popup would end at 1010, past 950, so it goes
            // above at 800 - 10 - 100 = 690.
            val placed = AboveOrBelow(prefersBelow, gap = 10, topInset = 50, bottomInset = 50)
                .calculatePosition(anchor, window, LayoutDirection.Ltr, popup)
            assertEquals(why, expected, placed)
        }
    }
}
