/*
 * Adapts ActivityIndicatorRenderer to the NodeRenderer interface as a stateless singleton visible
 * only inside this module, so code holding a NodeRenderer can reach it without knowing the plugin
 * type.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ActivityIndicatorRenderer

/**
 * Activity indicator renderer. Logic lives in ActivityIndicatorRenderer.
 */
internal object ActivityIndicatorNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Passes node and modifier through unchanged.
        ActivityIndicatorRenderer.Render(node, modifier)
    }
}
