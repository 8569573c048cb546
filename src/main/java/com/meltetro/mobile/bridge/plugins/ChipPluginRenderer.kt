/*
 * Wraps the plugin's ChipRenderer as a stateless NodeRenderer singleton, so chip nodes render
 * through the shared renderer interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ChipRenderer

/**
 * [NodeRenderer] that delegates rendering to [ChipRenderer].
 */
internal object ChipPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier are forwarded unchanged.
        ChipRenderer.Render(node, modifier)
    }
}
