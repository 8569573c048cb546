/*
 * Launches MainActivity on the app folder under stubs/app, without AppHarness, and checks that the
 * texts of its first screen are displayed.
 */
package com.meltetro.mobile

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun mainActivityDrawsTheFirstScreenOfTheStandInApp() {
        // Both properties are set before the launch, as AppHarness also does; each run logs its
        // events to a fresh temp file.
        System.setProperty("meltetro.app.dir", "stubs/app")
        System.setProperty("meltetro.events.log", Files.createTempFile("events", ".log").toString())
        // use closes the scenario when the checks end, even when one fails.
        ActivityScenario.launch(MainActivity::class.java).use {
            for (text in listOf("Overview", "Stand-in PHP app", "Week", "Remind me", "Save", "Settings")) {
                compose.onNodeWithText(text).assertIsDisplayed()
            }
        }
    }
}
