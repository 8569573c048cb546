package com.meltetro.plugins.native_ui.ui

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.meltetro.mobile.bridge.WebviewPHPRuntime
import com.meltetro.mobile.ui.nativerender.NativeUIBridge

/**
 * Wrapping WebViewClient that forwards to [inner], re-injects the safe area
 * when a page starts and finishes, and dispatches the `navigated` event once
 * the page is committed.
 *
 * The inner client is held by composition, so each override calls
 * `inner.method(...)` explicitly.
 */
internal class PhpEmbedClient(
    private val inner: WebViewClient,
    var navigatedCallbackId: Int,
    var nodeId: Int,
    val phpRuntime: WebviewPHPRuntime? = null,
    /** Injects the safe-area insets into the page; null when not used. */
    private val safeArea: PhpWebViewSafeArea? = null,
) : WebViewClient() {

    /**
     * Every override calls inner first, so its handling stays in effect before this wrapper adds
     * its own work.
     */
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? = inner.shouldInterceptRequest(view, request)

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = inner.shouldOverrideUrlLoading(view, request)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        inner.onPageStarted(view, url, favicon)
        // Injection runs at both start and finish of each load, so inject must tolerate running
        // twice per page.
        safeArea?.inject(allowDelayed = true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        inner.onPageFinished(view, url)
        safeArea?.inject(allowDelayed = true)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        inner.onPageCommitVisible(view, url)
        // Remeasure once the page is visible.
        view?.requestLayout()
        val safeUrl = url ?: ""
        // A callback id of 0 disables the event, and a null or empty URL sends nothing.
        if (navigatedCallbackId != 0 && safeUrl.isNotEmpty()) {
            NativeUIBridge.sendTextChangeEvent(navigatedCallbackId, nodeId, safeUrl)
        }
    }
}
