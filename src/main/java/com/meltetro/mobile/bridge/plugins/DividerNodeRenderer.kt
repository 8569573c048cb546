package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.DividerRenderer

/**
 * Delegates rendering to DividerRenderer from the native-ui plugin.
 *
 * Stateless adapter; the node and modifier go to DividerRenderer as given, with no extra wrapping.
 */
internal object DividerNodeRenderer : NodeRenderer {
    /**
     * Passes node and modifier through unchanged, so layout set by the caller reaches the plugin's
     * divider as-is.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        DividerRenderer.Render(node, modifier)
    }
}
