package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox

/**
 * `carousel` — swipes horizontally between its children (images or any nodes), one per page, and
 * reports the page it settles on with `on_change` as a tab change.
 */
internal object CarouselRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val items = node.children
        val onChange = node.props.getCallbackId("on_change")
        val pagerState = rememberPagerState { items.size }
        if (onChange != 0) {
            // The carousel takes no page from PHP, so the reported list only feeds the collector.
            val reported = remember { mutableStateListOf<Int>() }
            val lastReported = remember { mutableIntStateOf(0) }
            LaunchedEffect(pagerState, onChange) {
                reportTabChanges(true, pagerState, reported, onChange, node, lastReported)
            }
        }
        PagerPages(horizontal = true, pagerState = pagerState) { page ->
            NodeView(items[page], Modifier.fillMaxSize())
        }(
            modifier.nodeBox(node).nuiA11y(node.props.getString("a11y_label"), node.props.getString("a11y_hint")),
        )
    }
}
