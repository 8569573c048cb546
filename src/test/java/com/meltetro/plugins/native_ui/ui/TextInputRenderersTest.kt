package com.meltetro.plugins.native_ui.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextRange
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The text inputs and the select, driven through the app as a user would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextInputRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val savedLight = NativeUITheme.light

    @After
    fun resetTheme() {
        NativeUITheme.light = savedLight
    }

    private fun screen(vararg nodes: String) =
        """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[${nodes.joinToString(",")}]}]}"""

    private fun bare(value: String) = """{"id":3,"type":"text_input","props":{"value":"$value","placeholder":"Bare","on_change":11,"next_focus":"out"}}"""

    private val filled = """{"id":4,"type":"filled_text_input","props":{"label":"Filled","on_change":12,"debounce_ms":300}}"""

    private val outlined = """{"id":5,"type":"outlined_text_input","props":{"label":"Outlined","focus_ref":"out","on_change":13,"on_submit":14,"sync_mode":"blur"}}"""

    private fun sent() = AppHarness.events().map { Triple(it.getInt("callback_id"), it.getString("kind"), it.getString("value")) }

    @Test
    fun eachVariantSendsItsChangeAndSubmitMovesToTheNextField() {
        AppHarness.launch(screen(bare(""), filled, outlined))
        compose.onNodeWithText("Bare").performTextInput("a")
        assertEquals(listOf(Triple(11, "text_change", "a")), sent())
        compose.onNode(hasSetTextAction() and hasText("a")).performImeAction()
        compose.onNodeWithText("Outlined").assertIsFocused()
        // Blur mode holds the change until submit, which sends it just before the submit event.
        compose.onNodeWithText("Outlined").performTextInput("c")
        assertEquals(1, sent().size)
        compose.onNodeWithText("Outlined").performImeAction()
        assertEquals(listOf(Triple(13, "text_change", "c"), Triple(14, "text_change", "c")), sent().drop(1))
        // Filled sends after its debounce.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Filled").performTextInput("b")
        compose.mainClock.advanceTimeBy(200)
        assertEquals(3, sent().size)
        compose.mainClock.advanceTimeBy(200)
        assertEquals(Triple(12, "text_change", "b"), sent().last())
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
        push("hel")
        field.assertTextEquals("hello")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.TextSelectionRange, TextRange(5)))
        push("bye")
        field.assertTextEquals("bye")
    }

    @Test
    fun pickingASelectOptionSendsSelectChange() {
        AppHarness.launch(screen("""{"id":6,"type":"select","props":{"label":"Fruit","value":"Apple","options":["Apple","Banana"],"on_change":15}}"""))
        compose.onNodeWithText("Fruit").performClick()
        compose.onNodeWithText("Banana").performClick()
        assertEquals(listOf(Triple(15, "select_change", "Banana")), sent())
        compose.onNodeWithText("Fruit").assert(hasText("Banana"))
    }

    @Test
    fun themeSetFromPhpRecoloursTheInputFill() {
        val scenario = AppHarness.launch(screen(outlined))
        BridgeFunctionRegistry.shared.call("NativeUI.Theme.Set", JSONObject("""{"light":{"input_fill":"#FF123456"}}"""))
        compose.waitForIdle()
        val box = compose.onNodeWithText("Outlined").getBoundsInRoot()
        var argb = 0
        scenario.onActivity {
            val view = it.findViewById<View>(android.R.id.content)!!
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val density = it.resources.displayMetrics.density
            argb = bitmap.getPixel(((box.right.value - 8) * density).toInt(), ((box.top + box.bottom).value / 2 * density).toInt())
        }
        assertEquals(0xFF123456.toInt(), argb)
    }
}
