/*
 * Launches screens whose only scrollable node is a list and checks how its children become lazy
 * items and data rows. The cases cover section headers, footers and placeholders, auto-scroll
 * targets, swipe actions, pull to refresh, and scroll-end, visible-range and end-reached reports.
 * The helpers build the JSON tree around the list and flatten events to "callback_id node_id kind
 * value" strings. The last test calls lazyItemIndexOfRow and leafRowIndex directly; these fix how
 * data row numbers map to lazy item positions and to node ids.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.ui.nativerender.GenericProps
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * props is spliced in after the headline, so when it is not empty it must start with a comma.
     */
    private fun row(id: Int, text: String = "Row $id", props: String = "") =
        """{"id":$id,"type":"list_item","props":{"headline":"$text"$props}}"""

    private fun rows(ids: IntRange) = ids.joinToString(",") { row(it) }

    private fun listScreen(props: String, children: String) =
        """{"id":1,"type":"screen","children":[{"id":2,"type":"list","props":{$props},"children":[$children]}]}"""

    private fun launchList(props: String, children: String) = AppHarness.launch(listScreen(props, children))

    private fun events() = AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" }

    /**
     * The list is found as the node that can scroll to an index, so there must be exactly one such
     * node on screen.
     */
    private val list get() = compose.onNode(hasScrollToIndexAction())

    @Test
    fun sectionsDrawHeadersFootersAndPlaceholdersAndAutoScrollFindsTheDataRow() {
        launchList(
            """"auto_scroll_to":20""",
            """{"id":3,"type":"list_section","props":{"header":"Fruit","footer":"Fresh daily"},"children":[${row(31, "Apple")}]},
               {"id":4,"type":"list_section","props":{"header":"Veg"},"children":[${row(41, "Leek")},
                 {"id":42,"type":"list_placeholder","props":{"estimated_height":120}},${row(43, "Kale")},${rows(100..130)}]}""",
        )
        // Data row 20 is the 17th generic row: rows 0-3 are Apple, Leek, the placeholder and Kale.
        compose.onNodeWithText("Row 116").assertIsDisplayed()
        // Headers and footers are checked from the top, because the auto-scroll has moved them out
        // of view.
        list.performScrollToIndex(0)
        // Section headers show uppercased, while the footer keeps its case.
        compose.onNodeWithText("FRUIT").assertIsDisplayed()
        compose.onNodeWithText("Fresh daily").assertIsDisplayed()
        compose.onNodeWithText("VEG").assertIsDisplayed()
        val gap = compose.onNodeWithText("Kale").getUnclippedBoundsInRoot().top -
            compose.onNodeWithText("Leek").getUnclippedBoundsInRoot().bottom
        // The placeholder's estimated_height of 120 reserves at least 120 dp between the rows on
        // either side of it.
        assertTrue("placeholder gap $gap", gap >= 120.dp)
    }

    @Test
    fun swipeActionPullToRefreshAndScrollEndSendTheirCallbacks() {
        val screen = listScreen(
            """"on_refresh":52,"on_scroll_end":53""",
            row(3, "Mail", ""","trailing_actions_json":"[{\"cb\":51,\"label\":\"Archive\",\"icon\":\"archive\"}]"""") +
                "," + rows(4..40),
        )
        val scenario = AppHarness.launch(screen)
        // Pulling down sends on_refresh as a press from the list, 52 on node 2, and shows an
        // indeterminate spinner.
        list.performTouchInput { swipeDown() }
        // PHP's new tree ends the spinner, long before its 8 s fallback.
        val spinner = compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate))
        spinner.assertExists()
        // The pushed tree is the same screen, so no prop change is needed to end the spinner.
        scenario.onActivity { it.coordinator.update("/", NativeUINode.fromJson(JSONObject(screen))) }
        spinner.assertDoesNotExist()
        // Swiping the row left reveals the actions from its trailing_actions_json; tapping Archive
        // sends that action's cb, 51, from the row's node 3.
        compose.onNodeWithText("Mail").performTouchInput { swipeLeft() }
        compose.onNodeWithText("Archive").performClick()
        list.performScrollToIndex(20)
        compose.waitForIdle()
        // Scroll-end reports are filtered out of the ordered check, and only the last one is
        // tested: its range must start at data row 20, the index scrolled to.
        assertEquals(listOf("52 2 press null", "51 3 press null"), events().filterNot { it.startsWith("53 ") })
        assertTrue(events().last(), events().last().startsWith("53 2 text_change 20,"))
    }

    @Test
    fun scrollingReportsDataRowRangesInStepsAndEndReachedOncePerApproach() {
        launchList(
            """"on_end_reached":61,"on_visible_range":62,"visible_range_step":10""",
            """{"id":3,"type":"sticky_header","children":[${row(4, "Pinned")}]},${rows(100..159)}""",
        )
        // Lazy item n is data row n - 1: the sticky header takes an item but no row.
        // Reports closer than 150 ms of wall-clock time wait on the test clock, which only moves
        // when driven: advance it past the throttle after each scroll, so every report lands.
        for (item in listOf(31, 34, 46)) {
            // Items 31, 34 and 46 are rows 30, 33 and 45, so the expected reports start at 30 and
            // 45, and nothing is reported for the starting position.
            list.performScrollToIndex(item)
            compose.mainClock.advanceTimeBy(150)
        }
        compose.waitForIdle()
        compose.onNodeWithText("Pinned").assertIsDisplayed()
        val ranges = events().map { it.substringAfter("62 2 text_change ") }
        // w is the width of the visible range, end row minus start row, taken from the first
        // report because it depends on the screen height; the later report must keep it.
        val w = ranges.first().substringAfter("30,").toInt() - 30
        // The jump from row 30 to 33 stays inside one step and reports nothing.
        assertEquals(listOf("30,${30 + w}", "45,${45 + w}"), ranges)
        // In the end band, moving again sends nothing until the list has left the band.
        for (item in listOf(60, 58, 0, 60)) list.performScrollToIndex(item)
        compose.waitForIdle()
        // Item 60 is the last data row, 59. In the order 60, 58, 0, 60, reaching the end sends one
        // report, 58 is still in the band and sends none, 0 leaves it, and the return sends the
        // second.
        assertEquals(2, events().count { it == "61 2 press null" })
    }

    @Test
    fun lazyIndexAndLeafRowRulesSkipHeadersFootersAndStickies() {
        val sticky = NativeUINode(3, "sticky_header")
        val a = NativeUINode(4, "list_item")
        fun section(id: Int, header: String, footer: String, vararg kids: NativeUINode) =
            NativeUINode(id, "list_section", GenericProps(mapOf("header" to header, "footer" to footer)), children = kids.toList())
        val children = listOf(sticky, a, section(5, "X", "f", NativeUINode(6), NativeUINode(7)), section(8, "", "", NativeUINode(9)))
        val rows = 0..4
        // Without grouping, sticky is item 0, a is item 1, header X is 2, nodes 6 and 7 are 3 and
        // 4, footer f is 5, and node 9 is 6, because section 8's empty header and footer take no
        // item. Row 4 lies past the last data row and gives null.
        assertEquals(listOf(1, 3, 4, 6, null), rows.map { lazyItemIndexOfRow(children, it, false, false, null) })
        // Grouped: the headerless section gets a gap item.
        assertEquals(listOf(1, 3, 4, 7, null), rows.map { lazyItemIndexOfRow(children, it, false, true, null) })
        // In a pager page sections are flattened after the header and its tab strip.
        val header = PagerHeader(0, sticky, PagerHeaderScroll(), PagerState { 1 })
        header.tabs = PagerTabs(GenericProps(mapOf("tabs" to listOf("A"))))
        // Row 0 becomes item 3, and rows 1 to 3 follow at 4, 5 and 6 with no header, footer or gap
        // items between them.
        assertEquals(listOf(3, 4, 5, 6, null), rows.map { lazyItemIndexOfRow(children, it, false, false, header) })
        // With the third argument true, each data row's item index equals its row number.
        assertEquals(listOf(0, 1, 2, 3, null), rows.map { lazyItemIndexOfRow(children, it, true, false, null) })
        assertNull(lazyItemIndexOfRow(children, -1, false, false, null))
        // Only the leaf rows are numbered by node id: a, 6, 7 and 9 become rows 0 to 3, and the
        // sticky header and the sections get no entry.
        assertEquals(mapOf<Any, Int>(4 to 0, 6 to 1, 7 to 2, 9 to 3), leafRowIndex(children))
    }
}
