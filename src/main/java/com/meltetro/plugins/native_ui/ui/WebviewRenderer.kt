package com.meltetro.plugins.native_ui.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.nodeBox

/**
 * Web content: a WebView on `url` whose requests the PHP runtime serves (what it does not serve
 * goes to the network). The page gets the safe-area insets, and `on_navigated` receives each URL
 * the view commits (text change).
 */
internal object WebviewRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val url = node.props.getString("url")
        val navigated = node.props.getCallbackId("on_navigated")
        // Another url is another page: a fresh view loads it.
        key(url) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        val runtime = NativeUIBridge.runtime
                        val serving = object : WebViewClient() {
                            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                                runtime?.serve(request.url.toString())
                        }
                        val client = PhpEmbedClient(serving, navigated, node.id, runtime, PhpWebViewSafeArea(this))
                        // Kept in the tag, so update() can refresh the ids in place.
                        tag = client
                        webViewClient = client
                        // The safe-area insets are set by script.
                        settings.javaScriptEnabled = true
                        loadUrl(url)
                    }
                },
                modifier = modifier.nodeBox(node),
                update = { view ->
                    val client = view.tag as PhpEmbedClient
                    client.navigatedCallbackId = navigated
                    client.nodeId = node.id
                },
            )
        }
    }
}
