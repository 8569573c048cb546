/*
 * Launches a scroll_view of 40 buttons and checks its three modes: scrolling to a node on launch,
 * resting at the bottom, and laying out in a row.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScrollViewRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The buttons have ids 100 to 139 and labels Item 0 to Item 39, so id 130 is Item 30.
     */
    private fun launchScrollView(props: String) = AppHarness.launch(
        """{"id":1,"type":"screen","children":[{"id":2,"type":"scroll_view","props":{$props},"children":[""" +
            (0 until 40).joinToString(",") { """{"id":${100 + it},"type":"button","props":{"label":"Item $it"}}""" } + "]}]}",
    )

    @Test
    fun scrollViewShowsItsTargetItsBottomAnchorOrRunsAcross() {
        // use closes each launch before the next one starts, so only one scroll view is on screen
        // at a time.
        launchScrollView(""""auto_scroll_to":130""").use {
            compose.onNodeWithText("Item 30").assertIsDisplayed()
            // Item 0 must be absent from the tree, not merely off screen.
            compose.onNodeWithText("Item 0").assertDoesNotExist()
        }
        launchScrollView(""""scroll_anchor":"bottom"""").use {
            compose.onNodeWithText("Item 39").assertIsDisplayed()
        }
        launchScrollView(""""horizontal":true""").use {
            val first = compose.onNodeWithText("Item 0").getUnclippedBoundsInRoot()
            val second = compose.onNodeWithText("Item 1").getUnclippedBoundsInRoot()
            assertEquals(first.top, second.top)
            assertTrue(second.left > first.left)
        }
    }
}
