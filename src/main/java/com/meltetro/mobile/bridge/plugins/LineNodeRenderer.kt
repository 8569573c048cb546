/*
 * Stateless singleton that fits the plugin's line drawing code to the NodeRenderer interface,
 * passing node and modifier through untouched.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.LineRenderer

/**
 * Delegates rendering to LineRenderer from the native-ui plugin.
 */
internal object LineNodeRenderer : NodeRenderer {
    /**
     * Needed because the body calls a composable, which Compose permits only from another
     * composable.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        LineRenderer.Render(node, modifier)
    }
}
