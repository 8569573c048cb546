/*
 * Drives the collection renderers through AppHarness: each test launches a JSON node tree, acts on
 * the composed UI with the Compose test rule, then checks what shows and the events the harness
 * recorded. Events are compared as space-joined strings, so one assertion covers the whole ordered
 * list. The lazy containers get hundreds of generated list items, which shows that off-screen
 * children are not composed until they are scrolled to.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** `virtual_list`, `lazy_grid`, `refreshable` and `accordion`. */
@RunWith(RobolectricTestRunner::class)
class CollectionRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Reads every recorded event as "callback node kind value". A press's empty value prints as
     * null, as in "5 3 press null".
     */
    private fun kinds() = AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" }

    /**
     * Builds count list_item nodes as comma-joined JSON. For example, items("Row", 1000, 200)
     * gives ids 1000 to 1199 headed "Row 0" to "Row 199", clear of the tree's own ids 1 to 4.
     */
    private fun items(prefix: String, from: Int, count: Int) = (0 until count).joinToString(",") {
        """{"id":${from + it},"type":"list_item","props":{"headline":"$prefix $it"}}"""
    }

    @Test
    fun virtualListAndLazyGridDrawOnlyWhatShowsAndReportTheirEnd() {
        // Both lazy containers sit side by side in one row, each with width_mode 2; at start only
        // their first items can be on screen.
        AppHarness.launch("""{"id":1,"type":"screen","children":[{"id":2,"type":"row","children":[
            {"id":3,"type":"virtual_list","props":{"on_end_reached":5},"layout":{"width_mode":2},"children":[${items("Row", 1000, 200)}]},
            {"id":4,"type":"lazy_grid","props":{"columns":3,"on_end_reached":6},"layout":{"width_mode":2},"children":[${items("Cell", 2000, 300)}]}]}]}""")
        compose.onNodeWithText("Row 0").assertIsDisplayed()
        compose.onNodeWithText("Cell 2").assertIsDisplayed()
        // The last row and the last cell are not in the semantics tree at all until scrolled to.
        compose.onNodeWithText("Row 199").assertDoesNotExist()
        compose.onNodeWithText("Cell 299").assertDoesNotExist()
        // Neither container has reached its end yet, so nothing is reported.
        assertEquals(listOf<String>(), kinds())
        // Nodes with a scroll-to-index action come in tree order, so 0 is the list and 1 the grid;
        // 199 is the list's last item.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(199)
        // 300 cells in 3 columns make 100 rows, and 99 is the index that brings Cell 299 on screen
        // below.
        compose.onAllNodes(hasScrollToIndexAction())[1].performScrollToIndex(99)
        compose.onNodeWithText("Row 199").assertIsDisplayed()
        compose.onNodeWithText("Cell 299").assertIsDisplayed()
        // Each container reports its end once, as a press from its own on_end_reached callback
        // with its own node id.
        assertEquals(listOf("5 3 press null", "6 4 press null"), kinds())
    }

    @Test
    fun pullingARefreshableSendsItsRefreshAndTheIndicatorClears() {
        AppHarness.launch("""{"id":1,"type":"screen","children":[
            {"id":2,"type":"refreshable","props":{"on_refresh":7},"children":[
              {"id":3,"type":"virtual_list","children":[${items("Row", 10, 30)}]}]}]}""")
        // The refresh indicator is found as a node whose progress range is indeterminate.
        val spinning = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)
        // Dragging the list from its top edge to its bottom edge is the pull that starts a
        // refresh.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown(startY = top, endY = bottom) }
        // The press comes from the refreshable (node 2), not from the list that was dragged.
        assertEquals(listOf("7 2 press null"), kinds())
        compose.onNode(spinning).assertExists()
        // With no new tree pushed, two seconds on the test clock are enough for the indicator to
        // clear.
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNode(spinning).assertDoesNotExist()
    }

    @Test
    fun accordionCollapsesAndExpandsOnTapAndReportsItsState() {
        // The accordion starts expanded, so its child shows before any tap.
        AppHarness.launch("""{"id":1,"type":"screen","children":[
            {"id":2,"type":"accordion","props":{"title":"Details","expanded":true,"on_change":8},"children":[
              {"id":3,"type":"list_item","props":{"headline":"Inside"}}]}]}""")
        compose.onNodeWithText("Inside").assertIsDisplayed()
        compose.onNodeWithText("Details").performClick()
        compose.onNodeWithText("Inside").assertDoesNotExist()
        compose.onNodeWithText("Details").performClick()
        compose.onNodeWithText("Inside").assertIsDisplayed()
        // Each tap sends the state it moved to: false on collapse, then true on expand.
        assertEquals(listOf("8 2 toggle_change false", "8 2 toggle_change true"), kinds())
    }
}
