package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Content for a single pager page: the page node with the header provided through
 * [LocalPagerHeader] when both exist, the page node alone when there is no header, a
 * loading page past [count] while more items load, or a placeholder otherwise.
 */
internal class PagerPageContent(
    private val pageByIndex: Map<Int, NativeUINode>,
    private val header: NativeUINode?,
    private val headerScroll: PagerHeaderScroll,
    private val tabs: PagerTabs?,
    private val pagerState: PagerState,
    private val selectTab: (Int) -> Unit,
    private val background: PagerTabColor,
    private val hasMore: Boolean,
    private val count: Int,
    private val placeholders: List<String>,
) {
    /**
     * Header and page content only pair up when the page node exists; placeholder and loading
     * pages never get the header.
     */
    @Composable
    operator fun invoke(index: Int) {
        Box(modifier = Modifier.fillMaxSize()) {
            val node = pageByIndex[index]
            when {
                node != null && header != null ->
                    CompositionLocalProvider(
                        LocalPagerHeader provides headerScroll.header(
                            index,
                            header,
                            tabs,
                            pagerState,
                            selectTab,
                            background,
                        ),
                    ) {
                        PageNodeView(node)
                    }

                node != null -> NodeView(node)
                // Node checks come first, so a loaded page at or past count still renders. Only
                // missing pages at or past count show loading while more are expected. Any other
                // missing page gets its placeholder text, or an empty string when the list has no
                // entry for that index.
                hasMore && index >= count -> PagerRenderer.PagerLoadingPage()
                else -> PagerRenderer.PagerPlaceholder(placeholders.getOrNull(index).orEmpty())
            }
        }
    }
}
