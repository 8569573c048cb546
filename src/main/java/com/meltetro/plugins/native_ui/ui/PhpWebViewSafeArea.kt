package com.meltetro.plugins.native_ui.ui

import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Injects the window's safe-area insets (system bars and display cutout) into the page of
 * [webView] as the CSS variables `--safe-area-inset-top|right|bottom|left`, in CSS px. Setting
 * them again only overwrites them, so running twice per page is harmless.
 */
internal class PhpWebViewSafeArea(private val webView: WebView) {
    /** Insets are unknown until the view is attached; [allowDelayed] then injects once it is. */
    fun inject(allowDelayed: Boolean) {
        val insets = ViewCompat.getRootWindowInsets(webView)
            ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        if (insets == null) {
            if (allowDelayed) webView.post { inject(allowDelayed = false) }
            return
        }
        val density = webView.resources.displayMetrics.density
        val sides = listOf("top" to insets.top, "right" to insets.right, "bottom" to insets.bottom, "left" to insets.left)
        val script = sides.joinToString("") { (side, px) ->
            "s.setProperty('--safe-area-inset-$side','${px / density}px');"
        }
        webView.evaluateJavascript("(function(){var s=document.documentElement.style;$script})()", null)
    }
}
