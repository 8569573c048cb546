/*
 * Launches the app with a screen whose column holds two webviews on the same page, writes that
 * page into the app folder's public files, then drives each webview's client through one load by
 * hand. Afterwards it checks the runtime's request records and that exactly one navigation event
 * came out, from the webview with a nonzero on_navigated.
 */
package com.meltetro.plugins.native_ui.ui

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebviewRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Walks the view tree depth first, parent before children, so the webviews come out in layout
     * order and index 0 is node 3.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Robolectric's WebView loads nothing: this plays the load the way a WebView calls its client. */
    private fun load(view: WebView, url: String) {
        val client = shadowOf(view).webViewClient
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A text/html response means the page was served from the app folder; a null response
        // fails the test here.
        assertEquals("text/html", client.shouldInterceptRequest(view, request)?.mimeType)
        // Called in the order a loading WebView calls its client: started, commit visible,
        // finished.
        client.onPageStarted(view, url, null)
        client.onPageCommitVisible(view, url)
        client.onPageFinished(view, url)
    }

    @Test
    fun pageComesFromTheRuntimeAndOnlyAListenedWebviewSendsItsUrl() {
        val scenario = AppHarness.launch(
            """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
              {"id":3,"type":"webview","props":{"url":"https://app.local/about.html","on_navigated":4},"layout":{"height":200}},
              {"id":5,"type":"webview","props":{"url":"https://app.local/about.html","on_navigated":0},"layout":{"height":200}}]}]}""",
        )
        // Written after launch but before any load, since a file is only looked up when a request
        // is intercepted.
        File(System.getProperty("meltetro.app.dir"), "public/about.html").apply { parentFile!!.mkdirs() }.writeText("<p>About</p>")
        scenario.onActivity { activity ->
            val webViews = views(activity.window.decorView).filterIsInstance<WebView>()
            assertEquals(2, webViews.size)
            for (view in webViews) {
                assertEquals("https://app.local/about.html", shadowOf(view).lastLoadedUrl)
                load(view, "https://app.local/about.html")
            }
            assertTrue(shadowOf(webViews[0]).lastEvaluatedJavascript.contains("--safe-area-inset-top"))
        }
        val records = AppHarness.records()
        // Expects two found records for this page, one for each webview's load.
        assertEquals(2, records.count { it.optString("request") == "https://app.local/about.html" && it.getBoolean("found") })
        // single() fails if node 5, whose on_navigated is 0, also sent an event.
        val event = AppHarness.events().single()
        assertEquals(listOf(4, 3, "text_change", "https://app.local/about.html"),
            listOf(event.getInt("callback_id"), event.getInt("node_id"), event.getString("kind"), event.getString("value")))
    }
}
