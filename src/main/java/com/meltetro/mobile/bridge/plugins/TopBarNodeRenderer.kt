/*
 * Stateless singleton that fits the plugin's top-bar drawing code to the NodeRenderer interface,
 * passing node and modifier through untouched.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TopBarRenderer

/**
 * Delegates rendering to TopBarRenderer from the native-ui plugin.
 */
internal object TopBarNodeRenderer : NodeRenderer {
    /**
     * Needed because the body calls a composable, which Compose permits only from another
     * composable.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        TopBarRenderer.Render(node, modifier)
    }
}
