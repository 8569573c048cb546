/*
 * Places chrome node types inside a screen's content and checks that they draw and send their
 * events. kinds flattens the logged events into "callback node kind value" strings, so a whole
 * sequence can be compared in one assert. Both side nav tests launch the same screen, whose drawer
 * starts visible and has one entry that routes to /settings.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The chrome node types met in a screen's content: `top_bar`, `bottom_nav`, `side_nav`. */
@RunWith(RobolectricTestRunner::class)
class ChromeRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Each event becomes one four-field string, in the format the expected lists below use.
     */
    private fun kinds() = AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" }

    @Test
    fun topBarAndBottomNavInContentSendTheirEvents() {
        AppHarness.launch("""{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
            {"id":3,"type":"top_bar","props":{"title":"Mail","subtitle":"3 new"},"children":[
              {"id":4,"type":"top_bar_action","props":{"icon":"edit","a11y_label":"Compose","on_press":8}}]},
            {"id":5,"type":"bottom_nav","props":{"value":0,"on_change":9},"children":[
              {"id":6,"type":"tab","props":{"label":"Recent"}},{"id":7,"type":"tab","props":{"label":"Starred","badge":"2"}}]}]}]}""")
        compose.onNodeWithText("3 new").assertIsDisplayed()
        compose.onNodeWithText("2", useUnmergedTree = true).assertIsDisplayed()
        compose.onNodeWithContentDescription("Compose").performClick()
        compose.onNodeWithText("Starred").performClick()
        // The action's press comes first, then the tab change, which carries the bottom_nav's node
        // id 5 and the tapped index 1.
        assertEquals(listOf("8 4 press null", "9 5 tab_change 1"), kinds())
    }

    private fun sideNav() = AppHarness.launch(mapOf(
        "/" to """{"id":1,"type":"screen","props":{"title":"Home"},"children":[{"id":2,"type":"column"},
            {"id":3,"type":"side_nav","props":{"visible":true,"on_change":5,"on_dismiss":6},"children":[
              {"id":4,"type":"tab","props":{"label":"Inbox","icon":"mail"}},
              {"id":7,"type":"tab","props":{"label":"Settings","uri":"/settings"}}]}]}""",
        "/settings" to """{"id":10,"type":"screen","props":{"title":"Preferences"},"children":[]}""",
    ))

    @Test
    fun sideNavEntriesSendTheirChangeAndOpenTheirScreen() {
        val scenario = sideNav()
        // Picking an entry that has a uri reports the change, opens that screen and closes the
        // drawer.
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Preferences").assertIsDisplayed()
        compose.onNodeWithText("Settings").assertDoesNotExist()
        // A pick is a user close too, so PHP learns the drawer shut.
        assertEquals(listOf("5 3 tab_change 1", "6 3 sheet_dismiss null"), kinds())
        // System back returns from the opened screen to the root.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Home").assertIsDisplayed()
    }

    @Test
    // Wide enough for the scrim to show beside the drawer.
    @Config(qualifiers = "w411dp-h891dp")
    fun sideNavClosedByTheUserReportsItsDismissal() {
        sideNav()
        // The click lands 5 px inside the right edge of the scrim, away from the drawer.
        compose.onNodeWithContentDescription("Close navigation menu").performTouchInput { click(centerRight.copy(x = right - 5f)) }
        compose.onNodeWithText("Inbox").assertDoesNotExist()
        // Only the dismissal is sent; there is no tab_change because no entry was picked.
        assertEquals(listOf("6 3 sheet_dismiss null"), kinds())
    }
}
