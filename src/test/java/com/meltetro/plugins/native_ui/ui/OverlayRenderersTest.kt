/*
 * Launches screens holding one overlay at a time and checks, through the running app, how each one
 * shows, hides, animates and reports. The overlay helper builds a column whose overlay child has a
 * title, a Body row and on_dismiss 9. Visibility is switched by pushing a new tree through the
 * activity's coordinator. Back presses go straight to the overlay's own window, found through
 * Robolectric shadows. Recorded events are compared as "callback_id node_id kind value" strings.
 */
package com.meltetro.plugins.native_ui.ui

import android.view.KeyEvent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.MainActivity
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

/** `modal`, `bottom_sheet`, `popover`, `sheet_pane` and pressable menus. */
@RunWith(RobolectricTestRunner::class)
class OverlayRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun kinds() = AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" }

    /** A back press, as the system sends it to the overlay's window: the dialog's, else the popup's. */
    private fun pressBack(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { activity ->
        val top = ShadowDialog.getLatestDialog()?.window?.decorView
            ?: (Shadow.extract(activity.windowManager) as ShadowWindowManagerImpl).views.last()
        // Key down followed by key up makes one complete back press.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) top.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    /**
     * props is spliced in after on_dismiss, so when it is not empty it must start with a comma;
     * visible is written as a raw JSON boolean.
     */
    private fun overlay(type: String, visible: Boolean, props: String = "") = """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
        {"id":3,"type":"$type","props":{"visible":$visible,"title":"Heading","on_dismiss":9$props},"children":[
          {"id":4,"type":"list_item","props":{"headline":"Body"}}]}]}]}"""

    @Test
    fun modalAndBottomSheetShowTheirTitleHideAfterTheirAnimationAndReportDismissal() {
        // Each type gets its own launch and is closed at the end, yet each pass expects exactly
        // one event, so a new launch starts with no recorded events.
        for (type in listOf("modal", "bottom_sheet")) {
            val scenario = AppHarness.launch(overlay(type, true, ""","detents":"medium,large""""))
            compose.onNodeWithText("Heading").assertIsDisplayed()
            compose.onNodeWithText("Body").assertIsDisplayed()
            // Holding the clock exposes the exit animation: two frames after visible turns false
            // the body is still there, and after 1 000 ms it is gone.
            compose.mainClock.autoAdvance = false
            scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(overlay(type, false)))) }
            compose.mainClock.advanceTimeByFrame()
            compose.mainClock.advanceTimeByFrame()
            compose.onNodeWithText("Body").assertExists()
            compose.mainClock.advanceTimeBy(1_000)
            compose.mainClock.autoAdvance = true
            compose.onNodeWithText("Body").assertDoesNotExist()
            // After showing it again through PHP, a back press sends the single dismissal; hiding
            // it through PHP earlier sent no event.
            scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(overlay(type, true)))) }
            compose.onNodeWithText("Body").assertIsDisplayed()
            pressBack(scenario)
            compose.waitForIdle()
            assertEquals(type, listOf("9 3 sheet_dismiss null"), kinds())
            // The modal hides at once; the sheet has slid out and waits for PHP's `visible`.
            if (type == "modal") compose.onNodeWithText("Body").assertDoesNotExist()
            scenario.close()
        }
    }

    @Test
    fun popoverOpensOnTheSideItAsksForAndReportsDismissal() {
        // Room above too, so only `placement` puts it below (both sides: OverlayRulesTest).
        val scenario = AppHarness.launch("""{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
            {"id":5,"type":"rect","layout":{"height":200}},
            {"id":6,"type":"list_item","props":{"headline":"Anchor"}},
            {"id":3,"type":"popover","props":{"visible":true,"placement":"bottom","on_dismiss":9},"children":[
              {"id":4,"type":"list_item","props":{"headline":"Body"}}]}]}]}""")
        // This is the anchor's bottom edge in screen pixels, and the popover's top must lie below
        // it.
        val anchor = compose.onNodeWithText("Anchor").fetchSemanticsNode().let { it.positionOnScreen.y + it.size.height }
        assertTrue(compose.onNodeWithText("Body").fetchSemanticsNode().positionOnScreen.y > anchor)
        // A back press hides the popover at once and sends its dismissal from node 3.
        pressBack(scenario)
        compose.onNodeWithText("Body").assertDoesNotExist()
        assertEquals(listOf("9 3 sheet_dismiss null"), kinds())
    }

    @Test
    fun sheetPaneMovesToTheNextDetentAndReportsIt() {
        AppHarness.launch("""{"id":1,"type":"screen","children":[
            {"id":2,"type":"sheet_pane","props":{"detents":"200,560","on_change":9},"children":[
              {"id":3,"type":"list_item","props":{"headline":"Pane"}}]}]}""")
        // Dragging 250 dp up from the bottom of the pane's content moves it from the 200 detent to
        // the next one, 560, which on_change sends as a text_change value.
        compose.onNodeWithText("Pane").performTouchInput { swipeUp(startY = bottom, endY = bottom - 250.dp.toPx()) }
        assertEquals(listOf("9 2 text_change 560"), kinds())
    }

    @Test
    fun pressableMenusOpenOnTapOrLongPressAndSendTheChosenEntry() {
        AppHarness.launch("""{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
            {"id":3,"type":"pressable","props":{"has_menu":true},"children":[
              {"id":4,"type":"icon","props":{"name":"edit","size":48,"a11y_label":"Tap me"}},
              {"id":5,"type":"top_bar_action","props":{"label":"Edit","on_press":8}}]},
            {"id":6,"type":"pressable","props":{"has_context_menu":true},"children":[
              {"id":7,"type":"icon","props":{"name":"delete","size":48,"a11y_label":"Hold me"}},
              {"id":10,"type":"top_bar_action","props":{"label":"Delete","on_press":9}}]}]}]}""")
        // Menu entries are the top_bar_action children, and they are not shown until the menu
        // opens.
        compose.onNodeWithText("Edit").assertDoesNotExist()
        compose.onNodeWithContentDescription("Tap me").performClick()
        compose.onNodeWithText("Edit").performClick()
        // A plain tap on the context-menu pressable opens nothing; only a long press does.
        compose.onNodeWithContentDescription("Hold me").performClick()
        compose.onNodeWithText("Delete").assertDoesNotExist()
        compose.onNodeWithContentDescription("Hold me").performTouchInput { longClick() }
        compose.onNodeWithText("Delete").performClick()
        // Choosing an entry closes the menu.
        compose.onNodeWithText("Delete").assertDoesNotExist()
        assertEquals(listOf("8 5 press null", "9 10 press null"), kinds())
    }
}
