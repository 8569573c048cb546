/*
 * Presents the plugin's StackRenderer as a stateless NodeRenderer singleton, forwarding each call
 * without inspecting the node.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.StackRenderer

/**
 * [NodeRenderer] that delegates rendering to [StackRenderer].
 */
internal object StackPluginRenderer : NodeRenderer {
    /**
     * Composable context is required here for the delegated render call.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The arguments reach StackRenderer exactly as received.
        StackRenderer.Render(node, modifier)
    }
}
