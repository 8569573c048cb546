package com.meltetro.mobile.ui.nativerender

/**
 * Root-level node types that the screen scaffold hosts itself, beside the page content, instead
 * of taking them as the content: overlays that draw in their own window.
 */
object NativeRootHostRegistry {
    private val hosted = setOf("side_nav", "modal", "bottom_sheet")

    fun consumes(type: String): Boolean = type in hosted
}
