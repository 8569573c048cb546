/*
 * Calls NativeUI bridge functions by name through BridgeFunctionRegistry and checks what they
 * change on a launched screen. Bar colours are read as pixels from a drawn bitmap, which is why
 * native graphics mode is used. The transition is checked partway through the animation on a
 * manual clock. Theme, bar and transition settings live in shared objects, so reset puts them back
 * after each test.
 */
package com.meltetro.plugins.native_ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.MainActivity
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import org.json.JSONObject
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** PHP's theme, chrome and transition functions, seen on the screen they style. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChromeFunctionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Captured when the instance is built, before the test changes it; JUnit builds a new instance
     * for each test.
     */
    private val savedLight = NativeUITheme.light

    @After
    fun reset() {
        NativeUITheme.light = savedLight
        // A Set call with empty params is how each bar's styling is reset.
        for (name in listOf("NativeUI.TopBar.Set", "NativeUI.BottomBar.Set")) call(name, "{}")
        NativeUIChrome.transition = "slide"
    }

    private fun call(name: String, params: String) {
        // waitForIdle lets the UI recompose with the new setting before the caller reads nodes or
        // pixels.
        BridgeFunctionRegistry.shared.call(name, JSONObject(params))
        compose.waitForIdle()
    }

    /**
     * Each tab row takes ids id and id + 1, so 2 and 3 on the root screen and 11 and 12 on /next.
     */
    private fun tabRow(id: Int, label: String) = """{"id":$id,"type":"tab_row","children":[{"id":${id + 1},"type":"tab","props":{"label":"$label"}}]}"""

    private fun launch() = AppHarness.launch(mapOf(
        "/" to """{"id":1,"type":"screen","props":{"title":"Home"},"children":[${tabRow(2, "Alpha")},
            {"id":5,"type":"bottom_bar","children":[{"id":6,"type":"tab","props":{"label":"One"}},{"id":7,"type":"tab","props":{"label":"Two"}}]}]}""",
        "/next" to """{"id":10,"type":"screen","children":[${tabRow(11, "Beta")}]}""",
    ))

    /** The ARGB pixel [x] from the screen's left, level with the middle of [node]'s box. */
    private fun pixel(scenario: ActivityScenario<MainActivity>, node: SemanticsNodeInteraction, x: Dp): Int {
        // Bounds and x are in dp and are scaled by the display density into bitmap pixels; for
        // example, at density 2, x = 2.dp reads column 4.
        val box = node.getBoundsInRoot()
        // argb is written inside onActivity, which finishes before the value is returned.
        var argb = 0
        scenario.onActivity {
            val view = it.findViewById<View>(android.R.id.content)!!
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val density = it.resources.displayMetrics.density
            // The row read is the vertical middle of the node's box.
            argb = bitmap.getPixel((x.value * density).toInt(), ((box.top + box.bottom) / 2).value.times(density).toInt())
        }
        return argb
    }

    /** Equal up to the 1-step rounding of the bar's colour blending. */
    private fun assertColor(expected: Long, argb: Int) =
        assertTrue("${Integer.toHexString(argb)}", (0..24 step 8).all { abs((expected.toInt() shr it and 255) - (argb shr it and 255)) <= 1 })

    private fun title() = compose.onNodeWithText("Home")

    private fun tabIcon() = compose.onNodeWithContentDescription("One", useUnmergedTree = true)

    /** Inside the selected tab's indicator pill, beside its icon. */
    private fun indicatorX() = tabIcon().getBoundsInRoot().let { (it.left + it.right) / 2 - 22.dp }

    @Test
    fun themeSetRecoloursTheBar() {
        val scenario = launch()
        call("NativeUI.Theme.Set", """{"light":{"surface":"#FF112233"}}""")
        // 2.dp from the left edge, level with the title, falls on the bar's background;
        // assertColor allows a difference of 1 in each channel.
        assertColor(0xFF112233, pixel(scenario, title(), 2.dp))
    }

    @Test
    fun chromeFunctionsStyleTheirBars() {
        val scenario = launch()
        // The indicator pixel is taken before the change because the test only asserts that it
        // changes, not what colour it becomes.
        val indicator = pixel(scenario, tabIcon(), indicatorX())
        call("NativeUI.TopBar.Set", """{"bg_color":"#FF00AA00"}""")
        call("NativeUI.BottomBar.Set", """{"active_color":"#FF0000FF"}""")
        assertColor(0xFF00AA00, pixel(scenario, title(), 2.dp))
        assertNotEquals(indicator, pixel(scenario, tabIcon(), indicatorX()))
    }

    @Test
    fun transitionSetChangesTheNextTransition() {
        val scenario = launch()
        call("NativeUI.Transition.Set", """{"type":"fade"}""")
        // With the clock stopped, 50 ms into a fade the old level's Alpha still exists and the new
        // Beta already sits at left 0 instead of sliding in.
        compose.mainClock.autoAdvance = false
        scenario.onActivity { it.coordinator.open("/next") }
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(50)
        // Mid-fade both levels show, the new one already in place.
        compose.onNodeWithText("Alpha").assertExists()
        assertEquals(0.dp, compose.onNodeWithText("Beta").getBoundsInRoot().left)
        compose.mainClock.autoAdvance = true
        // The clock auto-advances again so that back completes before the transition type is
        // changed.
        scenario.onActivity { it.coordinator.back() }
        call("NativeUI.Transition.Set", """{"type":"none"}""")
        compose.mainClock.autoAdvance = false
        scenario.onActivity { it.coordinator.open("/next") }
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(50)
        // With none, the old level is already gone by 50 ms.
        compose.onNodeWithText("Alpha").assertDoesNotExist()
    }
}
