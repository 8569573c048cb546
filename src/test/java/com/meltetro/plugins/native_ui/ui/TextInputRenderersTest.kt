/*
 * Launches screens of text fields and a select, types into them, and checks the change, submit and
 * blur events they send and how they take values pushed back from PHP. bare, filled and outlined
 * build three field variants with distinct callbacks: one sends at once, one after a debounce, and
 * one on blur. bare's next_focus names outlined's focus_ref. sent() reads each event as callback
 * id, kind and value, and a null value reads as the string "null".
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextRange
import androidx.test.platform.app.InstrumentationRegistry
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The text inputs and the select, driven through the app as a user would. */
@RunWith(RobolectricTestRunner::class)
class TextInputRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun screen(vararg nodes: String) =
        """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[${nodes.joinToString(",")}]}]}"""

    private fun bare(value: String) = """{"id":3,"type":"text_input","props":{"value":"$value","placeholder":"Bare","on_change":11,"next_focus":"out"}}"""

    private val filled = """{"id":4,"type":"filled_text_input","props":{"label":"Filled","placeholder":"Filled hint","on_change":12,"debounce_ms":300}}"""

    /**
     * focus_ref "out" is the target of the bare field's next_focus; sync_mode blur holds changes
     * until the field submits or loses focus.
     */
    private val outlined = """{"id":5,"type":"outlined_text_input","props":{"label":"Outlined","focus_ref":"out","on_change":13,"on_submit":14,"sync_mode":"blur"}}"""

    private fun sent() = AppHarness.events().map { Triple(it.getInt("callback_id"), it.getString("kind"), it.getString("value")) }

    @Test
    fun eachVariantSendsItsChangeAndSubmitMovesToTheNextField() {
        AppHarness.launch(screen(bare(""), filled, outlined))
        compose.onNodeWithText("Bare").performTextInput("a")
        assertEquals(listOf(Triple(11, "text_change", "a")), sent())
        // After typing, the bare field is found by its text "a" rather than its placeholder; its
        // IME action moves focus to Outlined.
        compose.onNode(hasSetTextAction() and hasText("a")).performImeAction()
        compose.onNodeWithText("Outlined").assertIsFocused()
        // Blur mode holds the change until submit, which sends it just before the submit event.
        compose.onNodeWithText("Outlined").performTextInput("c")
        assertEquals(1, sent().size)
        compose.onNodeWithText("Outlined").performImeAction()
        assertEquals(listOf(Triple(13, "text_change", "c"), Triple(14, "text_change", "c")), sent().drop(1))
        // Filled shows its placeholder once focused, and sends after its debounce.
        compose.onNodeWithText("Filled").performClick()
        compose.onNodeWithText("Filled hint", useUnmergedTree = true).assertIsDisplayed()
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Filled").performTextInput("b")
        // With auto-advance off, 200 ms falls short of the 300 ms debounce and nothing new is
        // sent; another 200 ms passes it.
        compose.mainClock.advanceTimeBy(200)
        assertEquals(3, sent().size)
        compose.mainClock.advanceTimeBy(200)
        assertEquals(Triple(12, "text_change", "b"), sent().last())
    }

    @Test
    fun aTapAfterTypingSendsThePendingTextOneBlurThenTheTap() {
        // A user's touch puts the window in touch mode, where cleared focus stays cleared.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        AppHarness.launch(screen(
            """{"id":4,"type":"filled_text_input","props":{"label":"First","on_change":12,"on_blur":16,"sync_mode":"blur"}}""",
            """{"id":5,"type":"outlined_text_input","props":{"label":"Last","on_change":13,"on_blur":17,"sync_mode":"blur"}}""",
            """{"id":6,"type":"button","props":{"label":"Go","on_press":18}}""",
        ))
        for ((label, change) in listOf("First" to 12, "Last" to 13)) {
            compose.onNodeWithText(label).performTextInput("Bo")
            compose.onNodeWithText("Go").performClick()
            compose.waitForIdle()
            // Each round sends the held change, then on_blur, whose id is the change id plus 4 (12
            // then 16, and 13 then 17), then the press, 18.
            assertEquals(listOf(Triple(change, "text_change", "Bo"), Triple(change + 4, "text_change", "Bo"), Triple(18, "press", "null")), sent().takeLast(3))
        }
        // Six events in all: each blur sends its change exactly once, and nothing repeats in the
        // second round.
        assertEquals(6, sent().size)
    }

    @Test
    fun hostEchoOfTypedTextKeepsTextAndCaretButAHostChangeWins() {
        val scenario = AppHarness.launch(screen(bare("")))
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("hel")
        field.performTextInput("lo")
        fun push(value: String) {
            scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(screen(bare(value))))) }
            compose.waitForIdle()
        }
        // "hel" is the text the field reported after the first input; pushing it back leaves
        // "hello" with the caret at offset 5, its end.
        push("hel")
        field.assertTextEquals("hello")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.TextSelectionRange, TextRange(5)))
        // A value the field never held replaces the text.
        push("bye")
        field.assertTextEquals("bye")
    }

    @Test
    fun secureReadOnlyAndDisabledFieldsBehaveAsTheirPropsSay() {
        AppHarness.launch(screen(
            """{"id":7,"type":"outlined_text_input","props":{"label":"Pin","value":"1234","secure":true}}""",
            """{"id":8,"type":"filled_text_input","props":{"label":"Fixed","value":"x","read_only":true}}""",
            """{"id":9,"type":"outlined_text_input","props":{"label":"Off","value":"y","disabled":true}}""",
        ))
        // Label and value make up the merged text; the secure value shows as four dots until "Show
        // text" is pressed.
        compose.onNodeWithText("Pin").assertTextEquals("Pin", "••••")
        compose.onNodeWithContentDescription("Show text").performClick()
        compose.onNodeWithText("Pin").assertTextEquals("Pin", "1234")
        // A read-only field keeps its text but offers no set-text action.
        compose.onNodeWithText("Fixed").assert(hasSetTextAction().not())
        compose.onNodeWithText("Off").assertIsNotEnabled()
    }

    @Test
    fun pickingASelectOptionSendsSelectChangeAndPhpsLaterValuesShow() {
        fun select(value: String) = screen("""{"id":6,"type":"select","props":{"label":"Fruit","value":"$value","options":["Apple","Banana"],"on_change":15}}""")
        val scenario = AppHarness.launch(select("Apple"))
        // Tapping the select opens its options; picking one sends select_change and shows the
        // choice at once, before PHP answers.
        compose.onNodeWithText("Fruit").performClick()
        compose.onNodeWithText("Banana").performClick()
        assertEquals(listOf(Triple(15, "select_change", "Banana")), sent())
        compose.onNodeWithText("Fruit").assert(hasText("Banana"))
        // The echo, then PHP moving the value away and back: each of PHP's values shows.
        for (value in listOf("Banana", "Apple", "Banana")) {
            scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(select(value)))) }
            compose.waitForIdle()
            compose.onNodeWithText("Fruit").assert(hasText(value))
        }
    }
}
