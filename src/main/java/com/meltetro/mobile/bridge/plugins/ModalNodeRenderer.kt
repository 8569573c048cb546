/*
 * Adapts the plugin's ModalRenderer to the NodeRenderer interface as a single object with no
 * state, so modal nodes can be drawn through it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ModalRenderer

internal object ModalNodeRenderer : NodeRenderer {
    /**
     * Forwards the node and modifier unchanged to ModalRenderer.
     */
    @Composable override fun Render(node: NativeUINode, modifier: Modifier) {
        ModalRenderer.Render(node, modifier)
    }
}
