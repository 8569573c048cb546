/*
 * Adapts the plugin's VirtualListRenderer to the NodeRenderer interface as a single object with no
 * state, so virtual list nodes can be drawn through it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.VirtualListRenderer

internal object VirtualListNodeRenderer : NodeRenderer {
    /**
     * Forwards the node and modifier unchanged to VirtualListRenderer.
     */
    @Composable override fun Render(node: NativeUINode, modifier: Modifier) {
        VirtualListRenderer.Render(node, modifier)
    }
}
