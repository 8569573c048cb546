package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * Delegates rendering to EmptyRenderer from the native-ui plugin.
 *
 * Adapts EmptyRenderer to NodeRenderer; any change to EmptyRenderer also changes
 * EmptyNodeRenderer2, 3 and 4.
 */
internal object EmptyNodeRenderer : NodeRenderer {
    /**
     * Even an empty node goes through the plugin renderer, so the plugin decides what an empty
     * node occupies.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        EmptyRenderer.Render(node, modifier)
    }
}
