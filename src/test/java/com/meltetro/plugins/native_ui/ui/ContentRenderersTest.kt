/*
 * Checks what the content renderers draw on one shared screen. Every test launches the same column
 * of icon, image, two badges, chip, four progress bars and an activity indicator. It then finds a
 * node by accessibility label or text and checks its size, colour, selection, range info or the
 * event it sent. Only the chip carries an id and a callback, so it is the one node here that
 * reports.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertRangeInfoEquals
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What icon, image, badge, chip, progress bar and activity indicator draw, and the chip's event. */
@RunWith(RobolectricTestRunner::class)
class ContentRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * value is a raw JSON fragment with its leading comma, or empty to leave the bar without a
     * value, as Busy is.
     */
    private fun progress(label: String, value: String) =
        """{"type":"progress_bar","props":{"a11y_label":"$label"$value}}"""

    /**
     * The progress values cover a normal case, one above 1, one below 0 and none at all.
     */
    private val screen = """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
        {"type":"icon","props":{"name":"star","size":32,"color":"#FF0000FF","a11y_label":"Star"}},
        {"type":"image","layout":{"width":64,"height":48},"props":{"src":"img/logo.png","fit":"cover","a11y_label":"Logo"}},
        {"type":"badge","props":{"value":"12"}},
        {"type":"badge","props":{"a11y_label":"Dot"}},
        {"id":21,"type":"chip","props":{"label":"Fav","icon":"tag","selected":true,"on_press":7}},
        ${progress("Quarter", ",\"value\":0.25")},${progress("Over", ",\"value\":1.7")},
        ${progress("Under", ",\"value\":-0.5")},${progress("Busy", "")},
        {"type":"activity_indicator","props":{"size":20,"a11y_label":"Loading"}}
    ]}]}"""

    @Test
    fun iconDrawsItsNameAtItsSizeAndColour() {
        AppHarness.launch(screen)
        // The icon's box matches its size prop of 32, in dp, both ways.
        compose.onNodeWithContentDescription("Star").assertWidthIsEqualTo(32.dp).assertHeightIsEqualTo(32.dp)
        val layouts = mutableListOf<TextLayoutResult>()
        // The icon's name is drawn as text; its text layout, fetched through the semantics action,
        // gives the colour actually used.
        compose.onNodeWithText("star", useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // "#FF0000FF" reads as alpha FF then red, green and blue, the same order that Color(Long)
        // takes.
        assertEquals(Color(0xFF0000FF), layouts.single().layoutInput.style.color)
    }

    @Test
    fun imageTakesTheNodeBox() {
        AppHarness.launch(screen)
        // Width and height come from the node's layout, not from the image file.
        compose.onNodeWithContentDescription("Logo").assertWidthIsEqualTo(64.dp).assertHeightIsEqualTo(48.dp)
    }

    @Test
    fun badgeShowsItsText() {
        AppHarness.launch(screen)
        compose.onNodeWithText("12").assertIsDisplayed()
    }

    @Test
    fun chipShowsSelectedAndSendsItsPress() {
        AppHarness.launch(screen)
        // selected: true in the props shows as the selected state before any tap.
        compose.onNodeWithText("Fav").assertIsSelected().performClick()
        // Lets the click's work finish before the recorded events are read.
        compose.waitForIdle()
        val event = AppHarness.events().single()
        // Callback 7 and node 21 come straight from the chip's on_press and id.
        assertEquals(listOf(7, 21, "press"), listOf(event.getInt("callback_id"), event.getInt("node_id"), event.getString("kind")))
    }

    @Test
    fun progressBarShowsItsValueOrRunsIndeterminate() {
        AppHarness.launch(screen)
        // A value of 0.25 is reported against a 0 to 1 range.
        compose.onNodeWithContentDescription("Quarter").assertRangeInfoEquals(ProgressBarRangeInfo(0.25f, 0f..1f))
        // Busy has no value, so it reports indeterminate progress.
        compose.onNodeWithContentDescription("Busy").assertRangeInfoEquals(ProgressBarRangeInfo.Indeterminate)
    }

    @Test
    fun activityIndicatorSpinsAtItsSize() {
        AppHarness.launch(screen)
        // Size 20 sets the width; the indicator reports indeterminate progress, like a bar with no
        // value.
        compose.onNodeWithContentDescription("Loading").assertWidthIsEqualTo(20.dp)
            .assertRangeInfoEquals(ProgressBarRangeInfo.Indeterminate)
    }

    @Test
    fun progressIsClampedToZeroToOne() {
        AppHarness.launch(screen)
        // 1.7 is held at 1, and -0.5 at 0.
        compose.onNodeWithContentDescription("Over").assertRangeInfoEquals(ProgressBarRangeInfo(1f, 0f..1f))
        compose.onNodeWithContentDescription("Under").assertRangeInfoEquals(ProgressBarRangeInfo(0f, 0f..1f))
    }

    @Test
    fun badgeWithoutTextIsADot() {
        AppHarness.launch(screen)
        // A badge with only an a11y_label and no value draws as a 6 by 6 dp dot.
        compose.onNodeWithContentDescription("Dot").assertHeightIsEqualTo(6.dp).assertWidthIsEqualTo(6.dp)
    }
}
