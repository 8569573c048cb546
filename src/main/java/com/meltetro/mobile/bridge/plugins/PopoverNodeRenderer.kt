/*
 * Adapts the plugin's PopoverRenderer to the NodeRenderer interface as a single object with no
 * state, so popover nodes can be drawn through it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.PopoverRenderer

internal object PopoverNodeRenderer : NodeRenderer {
    /**
     * Forwards the node and modifier unchanged to PopoverRenderer.
     */
    @Composable override fun Render(node: NativeUINode, modifier: Modifier) {
        PopoverRenderer.Render(node, modifier)
    }
}
