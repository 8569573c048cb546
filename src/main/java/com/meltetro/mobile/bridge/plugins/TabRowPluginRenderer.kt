/*
 * Bridges the plugin's TabRowRenderer to the NodeRenderer interface with a stateless singleton
 * that adds no behaviour of its own.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TabRowRenderer

/**
 * [NodeRenderer] that delegates rendering to [TabRowRenderer].
 */
internal object TabRowPluginRenderer : NodeRenderer {
    /**
     * This annotation is required, since the delegated call is composable.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Every rendering decision for the node is left to TabRowRenderer.
        TabRowRenderer.Render(node, modifier)
    }
}
