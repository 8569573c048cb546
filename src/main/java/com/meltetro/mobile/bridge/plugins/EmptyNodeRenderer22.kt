/*
 * Adapts the plugin's EmptyRenderer to the NodeRenderer interface as a single object with no
 * state, so nodes can be drawn through it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

internal object EmptyNodeRenderer22 : NodeRenderer {
    /**
     * Forwards the node and modifier unchanged, in the same order.
     */
    @Composable override fun Render(node: NativeUINode, modifier: Modifier) {
        EmptyRenderer.Render(node, modifier)
    }
}
