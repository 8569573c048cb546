/*
 * Checks the chrome built from a screen node's props and its bottom_bar child: top bar title,
 * subtitle, back arrow and actions, level-by-level back, a large title, bottom tabs and a
 * debounced search tab. Each route maps to a JSON screen launched through AppHarness. Later levels
 * are pushed through the activity's coordinator, and events are read back from AppHarness's log.
 * The shared tabs block is placed on several routes, so the same bar appears on each of them.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.AppHarness
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeUIScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * props is spliced raw inside the braces, so callers pass comma-separated "key":value pairs.
     */
    private fun screen(id: Int, props: String, vararg children: String) =
        """{"id":$id,"type":"screen","props":{$props},"children":[${children.joinToString(",")}]}"""

    /**
     * Tab 93 is hidden and must not draw, and tab 94 is the search tab; a tab's uri names the
     * route a tap shows.
     */
    private val tabs = """{"id":90,"type":"bottom_bar","children":[
        {"id":91,"type":"tab","props":{"label":"Home","icon":"home","uri":"/"}},
        {"id":92,"type":"tab","props":{"label":"Inbox","icon":"mail","badge":"3","uri":"/inbox"}},
        {"id":93,"type":"tab","props":{"label":"Hidden","hidden":true}},
        {"id":94,"type":"tab","props":{"label":"Find","icon":"search","news":true,"search":true,"uri":"/find"}}]}"""

    @Test
    fun topBarShowsTitleSubtitleBackAndActionsAndAnActionSendsItsPress() {
        val detail = screen(2, """"title":"Detail","subtitle":"Today"""",
            """{"id":5,"type":"top_bar_action","props":{"icon":"share","a11y_label":"Share","on_press":7}}""")
        val scenario = AppHarness.launch(mapOf("/" to screen(1, """"title":"Home""""), "/detail" to detail))
        // The root level has no back arrow.
        compose.onNodeWithContentDescription("Back").assertDoesNotExist()
        // Coordinator calls run on the main thread through onActivity.
        scenario.onActivity { it.coordinator.open("/detail") }
        compose.onNodeWithText("Detail").assertIsDisplayed()
        compose.onNodeWithText("Today").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").assertIsDisplayed()
        compose.onNodeWithContentDescription("Share").performClick()
        // The action's event carries its own node id 5 and its on_press 7, not the screen's.
        val event = AppHarness.events().single()
        assertEquals(listOf(7, 5, "press"), listOf(event.getInt("callback_id"), event.getInt("node_id"), event.getString("kind")))
        // PHP's new tree for the level replaces the bar's title.
        scenario.onActivity { it.coordinator.update("/detail", NativeUINode.fromJson(JSONObject(detail.replace("Detail", "Edited")))) }
        compose.onNodeWithText("Edited").assertIsDisplayed()
    }

    @Test
    fun backArrowAndSystemBackReturnLevelByLevel() {
        val scenario = AppHarness.launch(mapOf("/" to screen(1, """"title":"Home""""),
            "/a" to screen(2, """"title":"Level A""""), "/b" to screen(3, """"title":"Level B"""")))
        // Two pushes leave the stack at Home, A, B. The arrow pops one level and system back pops
        // another, which leaves the root without an arrow.
        scenario.onActivity { it.coordinator.open("/a"); it.coordinator.open("/b") }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Level A").assertIsDisplayed()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Home").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").assertDoesNotExist()
    }

    @Test
    fun largeTitleSitsInTheExpandedRowUnderTheBar() {
        AppHarness.launch(screen(1, """"title":"Big","large_title":true"""))
        // A title top at or below 64.dp places it under the bar's row rather than in it.
        assertTrue(compose.onNodeWithText("Big").getBoundsInRoot().top >= 64.dp)
    }

    @Test
    fun bottomTabsShowLabelsAndBadgesAndATapShowsThatTabsScreen() {
        AppHarness.launch(mapOf("/" to screen(1, """"title":"Start"""", tabs), "/inbox" to screen(2, """"title":"Messages"""", tabs)))
        compose.onNodeWithText("Home").assertIsDisplayed()
        // The badge is looked up in the unmerged tree, because in the merged tree its text folds
        // into the tab's node.
        compose.onNodeWithText("3", useUnmergedTree = true).assertIsDisplayed()
        compose.onNodeWithText("Hidden").assertDoesNotExist()
        compose.onNodeWithText("Inbox").performClick()
        compose.onNodeWithText("Messages").assertIsDisplayed()
        // A tab switch shows the other screen without a back arrow, unlike a push.
        compose.onNodeWithContentDescription("Back").assertDoesNotExist()
    }

    @Test
    fun searchTabSendsTheQueryOnceTypingPauses() {
        val find = screen(4, """"title":"Search","search_placeholder":"Type a name","on_search":9,"search_debounce_ms":500""", tabs)
        AppHarness.launch(mapOf("/" to screen(1, """"title":"Start"""", tabs), "/find" to find))
        compose.onNodeWithText("Find").performClick()
        compose.onNodeWithText("Type a name").assertIsDisplayed()
        // The clock is manual from here so the 500 ms debounce can be stepped: nothing is sent by
        // 400 ms, and exactly one event is sent by 600 ms.
        compose.mainClock.autoAdvance = false
        compose.onNode(hasSetTextAction()).performTextInput("kit")
        compose.mainClock.advanceTimeBy(400)
        assertTrue(AppHarness.events().isEmpty())
        compose.mainClock.advanceTimeBy(200)
        val event = AppHarness.events().single()
        // The event's node id is the screen's (4), its kind is text_change and its value is the
        // typed query.
        assertEquals(listOf(9, 4, "text_change", "kit"), listOf(event.getInt("callback_id"), event.getInt("node_id"), event.getString("kind"), event.getString("value")))
    }
}
