/*
 * Checks the emoji_picker renderer. With visible true it opens a sheet holding an Android
 * EmojiPickerView. A tap on an emoji sends select_change with that emoji, and a tap on the scrim
 * sends sheet_dismiss and removes the picker node. The picker is a View inside the sheet's dialog
 * window, so the test walks that view tree by hand instead of using Compose finders.
 */
package com.meltetro.plugins.native_ui.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTouchInput
import androidx.emoji2.emojipicker.EmojiPickerView
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmojiPickerRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Depth-first list of a view and every view below it, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun visiblePickerSendsThePickedEmojiAndTheUsersDismissal() {
        AppHarness.launch(
            """{"id":1,"type":"screen","children":[{"id":2,"type":"emoji_picker","props":{"visible":true,"a11y_label":"Emoji","on_change":7,"on_dismiss":8}}]}""",
        )
        compose.onNodeWithContentDescription("Emoji").assertExists()
        // The sheet is the latest dialog Robolectric has seen, and its decor view is where the
        // picker is searched for.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val picker = views(sheet).filterIsInstance<EmojiPickerView>().single()
        // The picker loads its emoji in the background and posts them to the main thread; under
        // Robolectric that post and the layout it asks for run only while the test idles, which
        // waitUntil alone never does.
        fun cells() = views(picker).filter { it.javaClass.simpleName == "EmojiView" }
        compose.waitUntil(10_000) { compose.waitForIdle(); cells().isNotEmpty() }
        val cell = cells().first()
        // Taps the first emoji that loaded.
        cell.performClick()
        // A user's tap above the sheet, on the scrim.
        compose.onNodeWithContentDescription("Close sheet").performTouchInput { click(Offset(centerX, 5f)) }
        // Gives the dismissal a second of test-clock time before the events are read.
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
        val events = AppHarness.events()
        // The pick comes first and the dismissal second, each under its own callback.
        assertEquals(listOf(7 to "select_change", 8 to "sheet_dismiss"), events.map { it.getInt("callback_id") to it.getString("kind") })
        // The sent value is the emoji that the tapped cell describes.
        assertEquals(cell.contentDescription, events[0].getString("value"))
        compose.onNodeWithContentDescription("Emoji").assertDoesNotExist()
    }
}
