/*
 * Drives a tab tap through the whole app and checks the event the PHP runtime receives: its fields
 * and, when a key is set, its HMAC-SHA256 signature. The shared screen nests the tab row inside
 * two pressables, beside a divider and an unknown node type, so the event must come from the tab
 * row's own callback and not from an enclosing pressable. Each test launches through AppHarness
 * and reads back the log it writes.
 */
package com.meltetro.mobile.ui.nativerender

import android.util.Base64
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meltetro.mobile.AppHarness
import com.meltetro.mobile.security.NativeEventSignature
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class CoreDispatchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Nested pressables around a divider, an unknown type and a tab row. */
    private fun screen(onChange: Int) = """
        {"id":1,"type":"screen","children":[
          {"id":2,"type":"pressable","children":[
            {"id":3,"type":"pressable","props":{"has_context_menu":false},"children":[
              {"id":4,"type":"divider"},
              {"id":5,"type":"no_such_type","children":[{"id":6,"type":"tab_row","children":[{"id":10,"type":"tab","props":{"label":"Hidden"}}]}]},
              {"id":7,"type":"tab_row","props":{"value":0,"on_change":$onChange,"a11y_label":"Sections"},"children":[
                {"id":8,"type":"tab","props":{"label":"One"}},
                {"id":9,"type":"tab","props":{"label":"Two"}}
              ]}
            ]}
          ]}
        ]}
    """

    @Test
    fun tabTapSendsOneSignedEventThroughTheRegistry() {
        // Any nonzero on_change id works here; the event must echo it back as callback_id, unlike
        // the zero case below.
        AppHarness.launch(screen(onChange = 41))
        compose.onNodeWithContentDescription("Sections").assertIsDisplayed()
        // The unknown type draws nothing, its subtree included, and its siblings still draw.
        compose.onNodeWithText("Hidden").assertDoesNotExist()
        // Tabs count from zero, so tapping the second tab reports value 1.
        compose.onNodeWithText("Two").performClick()
        compose.waitForIdle()

        // single fails the test when the tap logged no event or more than one.
        val record = AppHarness.records().single { it.has("event") }
        // The raw body string is kept because the signature covers these exact characters, not a
        // re-serialised object.
        val body = record.getString("event")
        val event = JSONObject(body)
        assertEquals(41, event.getInt("callback_id"))
        assertEquals(7, event.getInt("node_id"))
        assertEquals("tab_change", event.getString("kind"))
        assertEquals(1, event.getInt("value"))
        val headers = record.getJSONObject("headers")
        val nonce = headers.getString(NativeEventSignature.NONCE_HEADER)
        val timestamp = headers.getString(NativeEventSignature.TIMESTAMP_HEADER)
        // Recomputes the signature separately: the key is the base64 part of AppHarness.KEY, and
        // the signed text is a fixed label, the nonce, the timestamp and the exact body joined by
        // newlines, written out as lowercase hex.
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(Base64.decode(AppHarness.KEY.removePrefix("base64:"), Base64.NO_WRAP), "HmacSHA256"))
        val expected = mac.doFinal("meltetro.native-event\n$nonce\n$timestamp\n$body".toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(expected, headers.getString(NativeEventSignature.SIGNATURE_HEADER))
    }

    @Test
    fun withoutAKeyOrWithABadOneTheEventArrivesUnsigned() {
        // null writes no .env at all, and the second key has the base64: form with a malformed
        // payload; in both cases the event still arrives, with an empty headers object.
        for (key in listOf(null, "base64:%%%")) {
            // use closes each scenario before the next launch, and each launch gives AppHarness a
            // fresh log, so single sees only this round's event.
            AppHarness.launch(screen(onChange = 41), key).use {
                compose.onNodeWithText("Two").performClick()
                compose.waitForIdle()
                val record = AppHarness.records().single { it.has("event") }
                assertEquals("tab_change", JSONObject(record.getString("event")).getString("kind"))
                assertEquals(0, record.getJSONObject("headers").length())
            }
        }
    }

    @Test
    fun callbackZeroSendsNothingButTheTabStillMoves() {
        // An on_change of 0 means no callback: nothing is logged, yet the tab row still moves its
        // own selection.
        AppHarness.launch(screen(onChange = 0))
        compose.onNodeWithText("Two").performClick()
        compose.waitForIdle()
        assertTrue(AppHarness.events().isEmpty())
        compose.onNodeWithText("Two").assertIsSelected()
    }
}
