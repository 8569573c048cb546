/*
 * Launches tab rows and a carousel and checks what they draw, the index they report on a tap or
 * swipe, and how later values pushed from PHP select a tab. The tabs helper builds a row of three
 * tabs whose selected index is value, plus a loose tab outside any row. Events are compared as
 * "callback_id node_id kind value" strings, where tab_change carries the index.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** `tab_row`, `tab` and `carousel`. */
@RunWith(RobolectricTestRunner::class)
class TabAndCarouselRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun kinds() = AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" }

    private fun tabs(value: Int) = """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
        {"id":3,"type":"tab_row","props":{"value":$value,"on_change":9},"children":[
          {"id":4,"type":"tab","props":{"label":"One","icon":"home"}},
          {"id":5,"type":"tab","props":{"label":"Two","icon":"star"}},
          {"id":6,"type":"tab","props":{"label":"Three","icon":"settings"}}]},
        {"id":7,"type":"tab","props":{"label":"Loose"},"children":[{"id":8,"type":"list_item","props":{"headline":"Tab body"}}]}]}]}"""

    @Test
    fun tabTapSendsItsIndexAndPhpValuesSelectWithoutUndoingIt() {
        val scenario = AppHarness.launch(tabs(0))
        // The tab icon's name, "star", is expected as displayed text.
        compose.onNodeWithText("star").assertIsDisplayed()
        // A tab outside a tab row draws its content, not its label.
        compose.onNodeWithText("Tab body").assertIsDisplayed()
        compose.onNodeWithText("Loose").assertDoesNotExist()
        // Tabs are found by their labels as content descriptions; tapping the third sends index 2
        // from the row, node 3.
        compose.onNodeWithContentDescription("Three").performClick()
        assertEquals(listOf("9 3 tab_change 2"), kinds())
        // Pushing 0 again, the value the screen launched with, keeps the tapped tab selected; the
        // new values 2 and 1 select their own tabs.
        for ((value, selected) in listOf(0 to "Three", 2 to "Three", 1 to "Two")) {
            scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(tabs(value)))) }
            compose.onNodeWithContentDescription(selected).assertIsSelected()
        }
    }

    @Test
    fun carouselSwipesToTheNextItemAndReportsIt() {
        AppHarness.launch("""{"id":1,"type":"screen","children":[
            {"id":2,"type":"carousel","props":{"on_change":9},"layout":{"width_mode":2,"height":200},"children":[
              {"id":3,"type":"image","props":{"src":"file:///none.png","a11y_label":"Photo"}},
              {"id":4,"type":"list_item","props":{"headline":"Second"}}]}]}""")
        compose.onNodeWithContentDescription("Photo").assertIsDisplayed()
        compose.onNodeWithContentDescription("Photo").performTouchInput { swipeLeft() }
        compose.onNodeWithText("Second").assertIsDisplayed()
        // Swiping left moves to index 1, which the carousel, node 2, reports.
        assertEquals(listOf("9 2 tab_change 1"), kinds())
    }
}
