package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior

/**
 * Programmatic list scrolls bypass nested scroll, so the top bar would not collapse with them.
 * Scrolls report their movement here, and the bar's state moves as a user scroll would move it.
 * Inert when the bar does not react to scroll.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ChromeScrollController(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val enabled: Boolean,
) {
    /** [dy] px of content scrolled; positive moves the content up. */
    fun follow(dy: Float) {
        if (!enabled) return
        val state = scrollBehavior.state
        state.heightOffset = (state.heightOffset - dy).coerceIn(state.heightOffsetLimit, 0f)
        state.contentOffset -= dy
    }
}
