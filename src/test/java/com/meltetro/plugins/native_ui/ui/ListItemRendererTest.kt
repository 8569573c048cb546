/*
 * Launches one screen of four list items from a JSON tree, drives each by touch, and checks the
 * callback events they send, read from AppHarness.events() as "callback_id node_id kind value"
 * strings. One item fills every text slot and has press and long-press callbacks. Two carry a
 * checkbox and a switch. The last opens a menu whose entries come from its top_bar_action
 * children. The final assertion fixes both the order of the events and the node each one names.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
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

@RunWith(RobolectricTestRunner::class)
class ListItemRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun itemDrawsItsContentAndSendsPressLongPressChangesAndMenuEntries() {
        AppHarness.launch("""{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
            {"id":3,"type":"list_item","props":{"headline":"Inbox","supporting":"12 new","overline":"MAIL","icon":"inbox",
              "trailing_type":"text","trailing":"12","on_press":5,"on_long_press":6}},
            {"id":4,"type":"list_item","props":{"headline":"Terms","trailing_type":"checkbox","on_change":7}},
            {"id":8,"type":"list_item","props":{"headline":"Wi-Fi","trailing_type":"switch","checked":true,"on_change":9}},
            {"id":10,"type":"list_item","props":{"headline":"Doc","has_menu":true,"trailing_a11y_label":"More"},"children":[
              {"id":11,"type":"top_bar_action","props":{"label":"Share","on_press":12}}]}]}]}""")
        // Overline, headline, supporting text, the icon's name and the trailing text are each
        // expected as a displayed text node.
        for (text in listOf("MAIL", "Inbox", "12 new", "inbox", "12")) compose.onNodeWithText(text).assertIsDisplayed()
        compose.onNodeWithText("Inbox").performClick()
        compose.onNodeWithText("Inbox").performTouchInput { longClick() }
        // The checkbox of "Terms", then the switch of "Wi-Fi".
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onAllNodes(isToggleable())[1].performClick()
        // The menu button is found by the item's trailing_a11y_label; opening it shows the Share
        // entry, and choosing an entry closes the menu again.
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText("Share").performClick()
        compose.onNodeWithText("Share").assertDoesNotExist()
        // The checkbox starts unchecked and reports true; the switch starts with checked true and
        // reports false.
        assertEquals(
            listOf("5 3 press null", "6 3 long_press null", "7 4 checkbox_change true", "9 8 toggle_change false", "12 11 press null"),
            AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" },
        )
    }
}
