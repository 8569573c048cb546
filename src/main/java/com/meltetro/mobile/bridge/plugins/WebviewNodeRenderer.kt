/*
 * Adapts WebviewRenderer to the NodeRenderer interface as a singleton with no state.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.WebviewRenderer

object WebviewNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // All drawing is left to WebviewRenderer, and this override adds nothing of its own.
        WebviewRenderer.Render(node, modifier)
    }
}
