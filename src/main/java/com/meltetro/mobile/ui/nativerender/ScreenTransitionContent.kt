/*
 * Builds the content of one navigation level inside an animated screen transition. It is called
 * once per level URI and chooses that level's padding and root node. It then picks the root's main
 * child and draws it in a padded box. The shared maps levelPaddings and levelNodes keep the last
 * padding and root seen for each URI. This lets a level that is no longer active, or is missing
 * from coordinator.rootNodeCache, still render with its earlier values.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

@OptIn(ExperimentalMaterial3Api::class)
internal class ScreenTransitionContent(
    private val barReactsToScroll: Boolean,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val activeUri: String,
    private val levelPaddings: HashMap<String, PaddingValues>,
    private val padding: PaddingValues,
    private val coordinator: NavigationCoordinator,
    private val levelNodes: HashMap<String, NativeUINode>,
    private val currentUri: String,
    private val screenContent: NativeUINode?,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, levelUri: String) {
        val isActive = levelUri == activeUri
        // Nested scroll is attached only when the bar reacts to scroll, so scrolling the content
        // drives scrollBehavior's collapse.
        val barScrollModifier = if (barReactsToScroll) Modifier.nestedScroll(scrollBehavior.nestedScrollConnection) else Modifier
        // Only the active level stores its padding; other levels reuse their last stored one.
        val levelPadding = if (isActive) padding.also { levelPaddings[levelUri] = padding } else (levelPaddings[levelUri] ?: padding)
        // The controller is handed to every descendant through LocalChromeScrollController.
        val chromeScrollController = rememberChromeScrollController(scrollBehavior, barReactsToScroll)
        CompositionLocalProvider(LocalChromeScrollController provides chromeScrollController) {
            // A cache hit also refreshes levelNodes. A miss falls back to the last stored root,
            // which is null if the URI was never cached.
            val levelRoot = coordinator.rootNodeCache[levelUri]
                ?.also { levelNodes[levelUri] = it }
                ?: levelNodes[levelUri]
            // First child that is not part of the bar chrome or taken by a root host.
            val levelContent = levelRoot?.children?.firstOrNull { child ->
                child.type !in setOf("top_bar_action", "top_bar_title", "bottom_bar")
                    && !NativeRootHostRegistry.consumes(child.type)
            }
            // screenBackground receives the scroll-aware, full-size modifier and the chosen child,
            // which may be null.
            val screenBg = screenBackground(barScrollModifier.fillMaxSize(), levelContent)
            // Level padding is applied last, after the background modifier chain.
            val boxModifier = screenBg.padding(levelPadding)
            Box(modifier = boxModifier, contentAlignment = Alignment.TopStart) {
                // The fallback order is the level's own child, then screenContent but only for the
                // current URI, and otherwise an empty full-size box that holds the space.
                if (levelContent != null) {
                    NodeView(levelContent)
                } else if (levelUri == currentUri && screenContent != null) {
                    NodeView(screenContent)
                } else {
                    Box(modifier = Modifier.fillMaxSize())
                }
            }
        }
    }
}
