/*
 * Checks the gesture_area renderer against SharedValueStore, which holds pan, pinch and drag
 * values by id. Tests preset or read those ids, drive touches on an area that fills the page, then
 * let the clock settle and read the one event sent. The last test calls PanBounds, PanSnap,
 * PanTrigger and SnapPan directly with worked numbers. Values in the store are in dp, while touch
 * input is in pixels, hence px().
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.ui.nativerender.SharedValueStore
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.PanBounds
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.PanSnap
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.PanTrigger
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.SnapPan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GestureAreaRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Starts the app on one gesture area filling the page, so the page's centre is inside it. */
    private fun launch(props: String) = AppHarness.launch(
        """{"id":1,"type":"screen","children":[{"id":2,"type":"gesture_area","props":{$props},"layout":{"width_mode":2,"height_mode":2}}]}""",
    )

    /**
     * Converts dp to pixels for touch input.
     */
    private fun px(dp: Float) = dp * compose.density.density

    /**
     * A second of test clock lets spring and snap animations finish; by then the area must have
     * sent exactly one event.
     */
    private fun settle(): JSONObject {
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
        return AppHarness.events().single()
    }

    @Test
    fun boundedDragIsResistedPastTheZoomedLayerAndSpringsBack() {
        // Presets the scale under pinch id 13 before launch, so the area starts zoomed to 1.5.
        SharedValueStore.set(13, 1.5f)
        launch(""""pan_x":11,"pan_y":12,"pinch":13,"bounds":true,"on_drag_end":6""")
        // At scale 1.5 the layer may pan a quarter of the area's width either way.
        val limit = compose.onRoot().fetchSemanticsNode().size.width / compose.density.density / 4
        // The drag goes 60 dp past the limit, and only a quarter of that, 15 dp, should remain
        // past it.
        compose.onRoot().performTouchInput { down(center); moveBy(Offset(px(limit + 60), 0f)); moveBy(Offset(1f, 0f)) }
        val dragged = SharedValueStore.valueOf(11)
        // The stored x therefore lies past the limit but within 20 dp of it, around limit + 15.
        assertTrue("$dragged", dragged > limit && dragged < limit + 20)
        compose.onRoot().performTouchInput { up() }
        // The drag-end value is the resting x and y joined by a comma.
        val end = settle().getString("value").split(",").map(String::toFloat)
        assertEquals(limit, end[0], 0.5f)
        assertEquals(0f, end[1])
        // After release the layer springs back to the limit, not to 0.
        assertEquals(limit, SharedValueStore.valueOf(11), 0.5f)
    }

    @Test
    fun pullPastItsTriggerSendsItAndReturnsToRest() {
        // pan_y 21 holds the pull; trigger_y 60 is the distance that fires on_trigger.
        launch(""""pan_y":21,"trigger_y":60,"on_trigger":5""")
        // A 120 dp pull is 60 dp past the trigger, and a quarter of that excess leaves about 75.
        compose.onRoot().performTouchInput { down(center); moveBy(Offset(0f, px(120f))); moveBy(Offset(0f, 1f)) }
        assertTrue(SharedValueStore.valueOf(21) > 60f)
        compose.onRoot().performTouchInput { up() }
        assertEquals(5 to "press", settle().let { it.getInt("callback_id") to it.getString("kind") })
        // Once released, the pull springs back to rest at 0.
        assertEquals(0f, SharedValueStore.valueOf(21))
    }

    @Test
    fun pinchScalesWithinItsLimitAndSendsTheEndScale() {
        launch(""""pinch":31,"pinch_max":3,"on_pinch_end":8""")
        compose.onRoot().performTouchInput {
            // The fingers start 40 dp apart and end 200 dp apart, a fivefold spread that pinch_max
            // caps at 3.
            pinch(center - Offset(px(20f), 0f), center - Offset(px(100f), 0f), center + Offset(px(20f), 0f), center + Offset(px(100f), 0f))
        }
        val event = settle()
        // The end scale is sent as slider_change.
        assertEquals("slider_change", event.getString("kind"))
        assertEquals(3.0, event.getDouble("value"), 0.0)
        assertEquals(3f, SharedValueStore.valueOf(31))
    }

    @Test
    fun swipeSendsItsDirection() {
        launch(""""on_swipe":9""")
        compose.onRoot().performTouchInput { swipeLeft() }
        // A left swipe sends its direction as the word left.
        assertEquals("left", settle().getString("value"))
    }

    @Test
    fun boundsSnapAndTriggerRules() {
        val bounds = PanBounds(true, Size(200f, 100f))
        // At scale 2 the layer may pan half the area either way; beyond that a quarter of the drag.
        assertEquals(100f, bounds.clamp(150f, true, 2f))
        // -150 is 50 past -100, and a quarter of that excess is 12.5, giving -112.5.
        assertEquals(-112.5f, bounds.resisted(-150f, true, 2f))
        // false picks the 100-high axis, whose limit at scale 2 is 50.
        assertEquals(-50f, bounds.clamp(-80f, false, 2f))
        // At scale 0.5 there is no room to pan, so all 40 is excess and a quarter of it, 10,
        // remains.
        assertEquals(10f, bounds.resisted(40f, true, 0.5f))
        // The stops need not be sorted; the lowest, 0, and the highest, 300, bound the pan.
        val snap = PanSnap(listOf(300f, 0f, 100f))
        // 40 past the top stop of 300 keeps a quarter, 10.
        assertEquals(310f, snap.resisted(340f))
        assertEquals(-10f, snap.resisted(-40f))
        // Between the stops a value passes unchanged.
        assertEquals(50f, snap.resisted(50f))
        val trigger = PanTrigger(-80f)
        // The trigger lies at -80, so a move the other way is held at 0.
        assertEquals(0f, trigger.resisted(30f), 0f)
        assertEquals(-50f, trigger.resisted(-50f))
        // -100 overshoots -80 by 20, and a quarter of that gives -85.
        assertEquals(-85f, trigger.resisted(-100f))
        // Reaching the trigger exactly counts as passing it.
        assertTrue(trigger.passed(-80f))
        assertFalse(trigger.passed(-79f))
        // Release settles on the stop nearest to where the velocity (x 0.15 s) would carry it;
        // the scope is cancelled so only the chosen stop is checked, not the animation.
        val scope = CoroutineScope(Job().apply { cancel() })
        SharedValueStore.set(77, 40f)
        // From 40 with velocity 500, the target is 40 + 75 = 115, which is nearest to the stop at
        // 100.
        assertEquals(100f, SnapPan().settle(77, snap, 500f, scope))
        // With no stops, the value stays where it is, at 40.
        assertEquals(40f, SnapPan().settle(77, PanSnap(emptyList()), 500f, scope))
    }
}
