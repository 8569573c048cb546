/*
 * Exposes the plugin's ColumnRenderer through the NodeRenderer interface as a stateless singleton
 * that holds no state of its own.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ColumnRenderer

/**
 * [NodeRenderer] that delegates rendering to [ColumnRenderer].
 */
internal object ColumnPluginRenderer : NodeRenderer {
    /**
     * The annotation is needed because the body invokes a composable.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Adds nothing to the modifier before forwarding.
        ColumnRenderer.Render(node, modifier)
    }
}
