/*
 * Wraps EmptyRenderer as a singleton NodeRenderer, handing each node and modifier to it as given.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

object EmptyNodeRenderer3 : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // EmptyNodeRenderer4 forwards to this same EmptyRenderer call.
        EmptyRenderer.Render(node, modifier)
    }
}
