/*
 * Checks the date_picker renderer's dialogs and its UTC conversion. The field shows the value as
 * text, and a click on it opens a date or time dialog. Cancel sends nothing, while OK sends the
 * new value as text_change with callback 7. Tests that change the JVM's default time zone rely on
 * restoreZone to put it back, since every later test shares that default.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.meltetro.mobile.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DatePickerRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Captured when the test instance is made, before any test changes the default.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun launch(mode: String, value: String) = AppHarness.launch(
        """{"id":1,"type":"screen","children":[{"id":3,"type":"date_picker","props":{"mode":"$mode","value":"$value","on_change":7}}]}""",
    )

    /**
     * Each event as its callback id, kind and value text.
     */
    private fun sent() = AppHarness.events().map { Triple(it.getInt("callback_id"), it.getString("kind"), it.getString("value")) }

    @Test
    fun dateDialogCancelKeepsTheValueAndConfirmSendsTheUtcDate() {
        // West of UTC, reading the picker's UTC midnight in the local zone gives the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        launch("date", "2024-03-10")
        // Clicking the shown value opens the date dialog.
        compose.onNodeWithText("2024-03-10").performClick()
        compose.onNodeWithText("Wednesday, March 20, 2024").performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        // Cancel drops the pick of March 20, so no event is sent.
        assertEquals(emptyList<Any>(), sent())
        // The field still shows the old date, and clicking it reopens the dialog.
        compose.onNodeWithText("2024-03-10").performClick()
        compose.onNodeWithText("Friday, March 15, 2024").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        // In Los Angeles, March 15's UTC midnight falls on March 14 local time, so getting 15 here
        // shows the millis are read as a UTC day.
        assertEquals(listOf(Triple(7, "text_change", "2024-03-15")), sent())
        compose.onNodeWithText("2024-03-15").assertExists()
    }

    @Test
    fun timeDialogTypedInKeyboardModeSendsHoursAndMinutes() {
        launch("time", "09:30")
        compose.onNodeWithText("09:30").performClick()
        // Switches the time dialog from the clock face to text fields.
        compose.onNodeWithText("Keyboard").performClick()
        compose.onNodeWithContentDescription("for hour").performTextReplacement("11")
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        // Only the hour was replaced, so the minutes stay 30.
        assertEquals(listOf(Triple(7, "text_change", "11:30")), sent())
    }

    @Test
    fun utcMillisReadAsTheUtcDayInAnyZone() {
        // Zones far east and far west of UTC, and UTC itself, must all give the same day.
        for (id in listOf("Pacific/Kiritimati", "Pacific/Pago_Pago", "UTC")) {
            TimeZone.setDefault(TimeZone.getTimeZone(id))
            assertEquals(LocalDate.of(1970, 1, 1), DatePickerRenderer.toUtcLocalDate(0))
            // 86_399_999 ms is the last millisecond of 1 January, one short of the 86_400_000 ms
            // in a day.
            assertEquals(LocalDate.of(1970, 1, 1), DatePickerRenderer.toUtcLocalDate(86_399_999))
            assertEquals(LocalDate.of(1970, 1, 2), DatePickerRenderer.toUtcLocalDate(86_400_000))
            // -1 ms, just before the epoch, falls on 31 December 1969.
            assertEquals(LocalDate.of(1969, 12, 31), DatePickerRenderer.toUtcLocalDate(-1))
        }
    }
}
