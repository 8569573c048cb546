package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * One page's binding to the shared [PagerHeaderScroll] plus the live handles the shared header
 * and tab bar need: the node to render and the select closure for that page's pager state.
 * Held in a small map keyed by page index so re-composition reuses the instance while
 * node/select update in place.
 */
class PagerHeader(
    val page: Int,
    node: NativeUINode,
    internal val scroll: PagerHeaderScroll,
    internal val pagerState: PagerState,
) {
    // The page's tab bar; null when this page has no tabs.
    internal var tabs: PagerTabs? = null

    // Held in compose state so that replacing the node triggers recomposition.
    private val nodeState = mutableStateOf(node)
    /**
     * Reads go through compose state, so anything that shows the node recomposes when header()
     * swaps in a different instance.
     */
    var node: NativeUINode
        get() = nodeState.value
        internal set(value) { nodeState.value = value }

    /**
     * Does nothing until header() assigns this page's closure, and is replaced on every header()
     * call.
     */
    internal var select: (Int) -> Unit = {}

    // The page's tab colors.
    internal var background: PagerTabColor = PagerTabColor(null, null)

    // Whether the page has a tab bar.
    val hasTabs: Boolean get() = tabs != null
}
