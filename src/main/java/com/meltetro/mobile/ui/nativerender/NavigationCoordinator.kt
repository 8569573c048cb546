package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf

/**
 * The screen's navigation levels, by URI, and each level's root tree. Trees come from PHP through
 * [load] (the runtime's render of a URI) each time a URI is opened, or from [update] when PHP sends
 * a new tree for a URI.
 */
class NavigationCoordinator(private val load: (String) -> NativeUINode?) {
    /** URI → the last root tree; snapshot-backed, so a level recomposes when its tree arrives. */
    val rootNodeCache = mutableStateMapOf<String, NativeUINode>()

    private val levels = mutableStateListOf<String>()

    val activeUri: String get() = levels.lastOrNull() ?: ""

    val canGoBack: Boolean get() = levels.size > 1

    /** Whether the last move was [back], so the transition runs the other way. */
    var wentBack = false
        private set

    /** Pushes [uri] as a new level. */
    fun open(uri: String) {
        reload(uri)
        wentBack = false
        levels.add(uri)
    }

    fun back() {
        if (!canGoBack) return
        wentBack = true
        levels.removeAt(levels.lastIndex)
    }

    /** A tab's screen replaces every level, so back never crosses tabs. */
    fun switchTab(uri: String) {
        reload(uri)
        wentBack = false
        levels.clear()
        levels.add(uri)
    }

    /** PHP's new tree for [uri]. */
    fun update(uri: String, root: NativeUINode) {
        rootNodeCache[uri] = root
    }

    private fun reload(uri: String) {
        load(uri)?.let { rootNodeCache[uri] = it }
    }
}
