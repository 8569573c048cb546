/*
 * Shows a pull-to-refresh box whose spinner is driven only by state held here. A pull sets that
 * state, sends the press to PHP, then hands the state to resetRefreshing in a coroutine, so the
 * spinner's lifetime is set by that function.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox
import kotlinx.coroutines.launch

/**
 * `refreshable` — pull-to-refresh around the node's scrollable children. A pull sends
 * `on_refresh` as a press and shows the indicator until [resetRefreshing] clears it.
 */
internal object RefreshableRenderer {
    /**
     * PullToRefreshBox is an experimental Material 3 API, so the opt-in is needed to call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val onRefresh = node.props.getCallbackId("on_refresh")
        // No props feed this flag, so only a pull and resetRefreshing change it; it survives
        // recompositions of this node.
        val isRefreshing = remember { mutableStateOf(false) }
        // Bound to this composition, so a pending reset is cancelled when the renderer leaves the
        // tree.
        val scope = rememberCoroutineScope()
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = {
                isRefreshing.value = true
                NativeUIBridge.sendPressEvent(onRefresh, node.id)
                scope.launch { resetRefreshing(isRefreshing) }
            },
            modifier = modifier.nodeBox(node),
        ) {
            PullToRefreshContent { node.children.forEach { NodeView(it) } }
        }
    }
}
