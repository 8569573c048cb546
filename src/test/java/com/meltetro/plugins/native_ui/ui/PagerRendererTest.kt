/*
 * Launches a horizontal pager with the tabs One, Two and Three. It checks paging by swipe and by
 * tab, the reselect callback, a pager_overlay, and a pager_header shared by the pages. launchPager
 * splices its props in after the tabs list, so they must be non-empty and must not start with a
 * comma. Events are compared as "callback_id node_id kind value" strings, where the value is a
 * page index.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagerRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun item(id: Int, text: String) = """{"id":$id,"type":"list_item","props":{"headline":"$text"}}"""

    private fun launchPager(props: String, children: String) = AppHarness.launch(
        """{"id":1,"type":"screen","children":[{"id":2,"type":"pager","props":{"horizontal":true,"tabs":["One","Two","Three"],$props},"children":[$children]}]}""",
    )

    private fun events() = AppHarness.events().map { "${it["callback_id"]} ${it["node_id"]} ${it["kind"]} ${it["value"]}" }

    @Test
    fun swipeAndTabsChangePageAndTheActiveTabReportsAReselect() {
        launchPager(
            """"on_page_change":71,"on_tab_reselect":72,"count":4,"has_more":true""",
            item(10, "Page one") + "," + item(11, "Page two") + "," + item(12, "Page three") +
                """,{"id":20,"type":"pager_overlay","children":[${item(21, "Overlay")}]}""",
        )
        compose.onNodeWithText("Overlay").assertIsDisplayed()
        // The overlay covers the top of the page, so the swipe runs lower down.
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.onNodeWithText("Page two").assertIsDisplayed()
        compose.onNodeWithText("Three").performClick()
        compose.onNodeWithText("Page three").assertIsDisplayed()
        compose.onNodeWithText("Three").performClick()
        // The swipe and the tab tap each report the new page through on_page_change; tapping the
        // tab that is already active sends on_tab_reselect with its index instead.
        assertEquals(listOf("71 2 tab_change 1", "71 2 tab_change 2", "72 2 tab_change 2"), events())
    }

    @Test
    fun pagerHeaderTopsTheShownPagesListAndThePageComesFromPhp() {
        fun page(id: Int, name: String) =
            """{"id":$id,"type":"list","children":[${item(id + 1, "$name 1")},${item(id + 2, "$name 2")}]}"""
        launchPager(
            """"page":1""",
            """{"id":3,"type":"pager_header","children":[${item(4, "Shared header")}]},""" +
                page(10, "Alpha") + "," + page(20, "Beta") + "," + page(30, "Gamma"),
        )
        // page 1 from PHP opens the pager on Beta, and no page-change event is sent.
        val beta = compose.onNodeWithText("Beta 1").assertIsDisplayed().getUnclippedBoundsInRoot()
        // Each composed page holds the header; pagerStationary stacks the copies in one place.
        val header = compose.onAllNodesWithText("Shared header").onFirst().getUnclippedBoundsInRoot()
        val tab = compose.onAllNodesWithText("Two").onFirst().getUnclippedBoundsInRoot()
        // From top to bottom come the shared header, then the tab strip, then the page's first
        // row.
        assertTrue(header.bottom <= tab.top && tab.bottom <= beta.top)
        assertEquals(emptyList<String>(), events())
    }
}
