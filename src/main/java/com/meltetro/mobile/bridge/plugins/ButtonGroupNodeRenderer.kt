/*
 * Adapts ButtonGroupRenderer from the native UI plugin to the NodeRenderer interface as a
 * stateless singleton.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ButtonGroupRenderer

object ButtonGroupNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node and modifier pass through unchanged, and nothing is added around the call.
        ButtonGroupRenderer.Render(node, modifier)
    }
}
