/*
 * Forwards rendering to the plugin's EmptyRenderer through a stateless NodeRenderer singleton that
 * keeps no state between calls.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * [NodeRenderer] that delegates rendering to [EmptyRenderer].
 */
internal object EmptyPluginRenderer48 : NodeRenderer {
    /**
     * Composable context is required for the delegated call.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // This object renders identically to EmptyPluginRenderer49, since both target
        // EmptyRenderer.
        EmptyRenderer.Render(node, modifier)
    }
}
