/*
 * Checks each control renderer's tap on one shared screen: buttons, a button group, a checkbox, a
 * toggle, a radio, a radio group, a slider and two disabled controls, each with its own node id
 * and callback id. A test taps by visible text and waits for idle. It then reads the single
 * recorded event as callback id, node id, kind and value, and, where the control has one, checks
 * its drawn selected or on state. The last test pushes new trees through the activity's
 * coordinator to check how values from PHP meet a user's choice.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each control's tap sends its event with the new value; disabled ones send nothing; echoes keep the choice. */
@RunWith(RobolectricTestRunner::class)
class ControlRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * groupValue sets only the radio group's value, so a test can rebuild the same tree with
     * another choice from PHP.
     */
    private fun screen(groupValue: String = "Green") = """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
        {"id":10,"type":"button","props":{"label":"Save","on_press":1}},
        {"id":11,"type":"button","props":{"label":"Off","disabled":true,"on_press":9}},
        {"id":12,"type":"button_group","props":{"options":["Day","Week","Month"],"value":"Week","on_change":2}},
        {"id":13,"type":"checkbox","props":{"label":"Agree","on_change":3}},
        {"id":14,"type":"toggle","props":{"label":"Wifi","checked":true,"on_change":4}},
        {"id":15,"type":"radio","props":{"label":"Solo","value":"solo","on_change":5}},
        {"id":16,"type":"radio_group","props":{"options":["Red","Green"],"value":"$groupValue","on_change":6}},
        {"id":17,"type":"slider","props":{"value":3,"min":0,"max":10,"step":3,"on_change":8,"a11y_label":"Volume"}},
        {"id":18,"type":"checkbox","props":{"label":"Locked","disabled":true,"on_change":9}}
    ]}]}"""

    /** The single event sent, as [callback id, node id, kind, value]. */
    private fun sent(): List<Any?> = AppHarness.events().single()
        .let { listOf(it.getInt("callback_id"), it.getInt("node_id"), it.getString("kind"), it.opt("value")) }

    private fun tap(text: String) {
        // Waiting for idle lets the tap's event be recorded before sent() reads it.
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    @Test
    fun buttonSendsItsPress() {
        AppHarness.launch(screen())
        tap("Save")
        // A press carries no value, so the fourth field is JSONObject.NULL.
        assertEquals(listOf(1, 10, "press", JSONObject.NULL), sent())
    }

    @Test
    fun buttonGroupSelectsTheTappedButtonAndSendsIt() {
        AppHarness.launch(screen())
        tap("Month")
        // Selection moves from the launch value Week to the tapped Month.
        compose.onNodeWithText("Month").assertIsSelected()
        compose.onNodeWithText("Week").assertIsNotSelected()
        assertEquals(listOf(2, 12, "select_change", "Month"), sent())
    }

    @Test
    fun checkboxSendsItsNewState() {
        AppHarness.launch(screen())
        tap("Agree")
        // With no checked prop the checkbox starts off, so one tap turns it on and sends true.
        compose.onNodeWithText("Agree").assertIsOn()
        assertEquals(listOf(3, 13, "checkbox_change", true), sent())
    }

    @Test
    fun toggleSendsItsNewState() {
        AppHarness.launch(screen())
        tap("Wifi")
        // The toggle starts checked, so the tap turns it off and sends false.
        compose.onNodeWithText("Wifi").assertIsOff()
        assertEquals(listOf(4, 14, "toggle_change", false), sent())
    }

    @Test
    fun radioSendsItsValue() {
        AppHarness.launch(screen())
        tap("Solo")
        compose.onNodeWithText("Solo").assertIsSelected()
        // The radio sends its value prop, solo, not its label.
        assertEquals(listOf(5, 15, "select_change", "solo"), sent())
    }

    @Test
    fun radioGroupSendsThePickedOption() {
        AppHarness.launch(screen())
        tap("Red")
        compose.onNodeWithText("Red").assertIsSelected()
        // Green, the group's launch value, is no longer selected.
        compose.onNodeWithText("Green").assertIsNotSelected()
        assertEquals(listOf(6, 16, "select_change", "Red"), sent())
    }

    @Test
    fun sliderSendsWhereTheDragEndedSnappedToItsStops() {
        AppHarness.launch(screen())
        // Step 3 splits 0..10 into three parts: 9 snaps to 10, the nearest stop.
        compose.onNodeWithContentDescription("Volume").performSemanticsAction(SemanticsActions.SetProgress) { it(9f) }
        compose.waitForIdle()
        // The value is compared as a Double, because the number may come back from JSON as an Int
        // or a Double.
        assertEquals(listOf(8, 17, "slider_change", 10.0), sent().let { it.take(3) + (it[3] as Number).toDouble() })
    }

    @Test
    fun disabledControlsSendNothing() {
        AppHarness.launch(screen())
        // Off is a disabled button and Locked a disabled checkbox, both wired to callback 9.
        tap("Off")
        tap("Locked")
        // The disabled checkbox keeps its state through the tap.
        compose.onNodeWithText("Locked").assertIsOff()
        // No event at all was recorded, not merely none for callback 9.
        assertEquals(emptyList<Any>(), AppHarness.events())
    }

    @Test
    fun phpsValuesReplaceTheChoiceOnlyWhenTheyChange() {
        // The scenario is kept so that new trees can be pushed from inside the activity.
        val scenario = AppHarness.launch(screen())
        tap("Red")
        fun php(value: String) {
            // Replaces the whole tree at route / with the screen carrying value as the radio
            // group's choice.
            scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(screen(value)))) }
            compose.waitForIdle()
        }
        // A new tree still holding the old value, then the echo: the user's choice stays.
        php("Green")
        // This tree's Green equals the launch value, so it is not a change, and the tapped Red
        // stays.
        compose.onNodeWithText("Red").assertIsSelected()
        php("Red")
        // Red differs from the last tree's Green but matches what the user chose, so Red stays
        // shown.
        compose.onNodeWithText("Red").assertIsSelected()
        // A value PHP moves on its own is shown.
        php("Green")
        // Green now differs from the previous tree's Red, so it replaces the choice.
        compose.onNodeWithText("Green").assertIsSelected()
    }
}
