package com.meltetro.plugins.native_ui.ui

/**
 * One swipe-reveal button of a list row: tapping it sends [cb]. A "destructive" [role] paints it
 * red, any other indigo, unless [tint] (`#RRGGBB`) is set; [icon] and [label] are drawn on it.
 */
data class SwipeAction(
    val cb: Int,
    val label: String,
    val icon: String,
    val iconVariant: String,
    val tint: String,
    val role: String,
)
