package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * Delegates rendering to EmptyRenderer from the native-ui plugin.
 *
 * Renders through the same EmptyRenderer as EmptyNodeRenderer, so both produce identical output
 * for any node.
 */
internal object EmptyNodeRenderer2 : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Calls the same EmptyRenderer as EmptyNodeRenderer, so both give identical output for the
        // same node.
        EmptyRenderer.Render(node, modifier)
    }
}
