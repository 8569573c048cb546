/*
 * Adapts the plugin's ListRenderer to the NodeRenderer interface as a single object with no state,
 * so list nodes can be drawn through it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ListRenderer

internal object ListNodeRenderer : NodeRenderer {
    /**
     * Forwards the node and modifier unchanged to ListRenderer.
     */
    @Composable override fun Render(node: NativeUINode, modifier: Modifier) {
        ListRenderer.Render(node, modifier)
    }
}
