/*
 * Connects PagerRenderer to the NodeRenderer interface as a stateless object.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.PagerRenderer

object PagerNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Nothing is added before or after this call, so PagerRenderer alone decides the output.
        PagerRenderer.Render(node, modifier)
    }
}
