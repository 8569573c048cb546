/*
 * Lets ScrollViewRenderer serve as a NodeRenderer by forwarding Render calls to it unchanged.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ScrollViewRenderer

object ScrollViewNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node and modifier are passed on as received, with no checks or defaults.
        ScrollViewRenderer.Render(node, modifier)
    }
}
