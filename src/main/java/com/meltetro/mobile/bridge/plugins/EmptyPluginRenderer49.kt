/*
 * Routes NodeRenderer calls to the plugin's EmptyRenderer, as a stateless singleton usable
 * anywhere a NodeRenderer is expected.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * [NodeRenderer] that delegates rendering to [EmptyRenderer].
 */
internal object EmptyPluginRenderer49 : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // This object behaves the same as EmptyPluginRenderer48, since both use EmptyRenderer.
        EmptyRenderer.Render(node, modifier)
    }
}
