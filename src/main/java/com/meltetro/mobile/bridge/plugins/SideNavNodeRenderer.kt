/*
 * Adapts the plugin's SideNavRenderer to the NodeRenderer interface as a single object with no
 * state, so side-navigation nodes can be drawn through it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SideNavRenderer

internal object SideNavNodeRenderer : NodeRenderer {
    /**
     * Forwards the node and modifier unchanged to SideNavRenderer.
     */
    @Composable override fun Render(node: NativeUINode, modifier: Modifier) {
        SideNavRenderer.Render(node, modifier)
    }
}
