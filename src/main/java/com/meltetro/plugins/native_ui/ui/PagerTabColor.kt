package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.graphics.Color
import com.meltetro.mobile.ui.nativerender.GenericProps

/** A pager tab color with a dark-mode override. */
class PagerTabColor(private val light: Int?, private val dark: Int?) {
    /** Whether the prop was set at all. */
    fun isSet(): Boolean = light != null || dark != null

    /** The color to use, given the current theme. The dark color falls back
     *  to the light one, and an unset color to [fallback]. */
    fun resolve(isDark: Boolean, fallback: Color): Color =
        (if (isDark && dark != null) dark else light)?.let(::Color) ?: fallback

    companion object {
        /**
         * Each variant is read only when its key exists, so an absent prop stays null rather than
         * becoming color 0. The dark key is the same key prefixed with `dark_`.
         */
        fun from(p: GenericProps, key: String) = PagerTabColor(
            light = if (p.has(key)) p.getColor(key, 0) else null,
            dark = if (p.has("dark_$key")) p.getColor("dark_$key", 0) else null,
        )
    }
}
