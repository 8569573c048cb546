/*
 * Connects the plugin's ListItemRenderer to the NodeRenderer interface through a singleton that
 * holds no state between calls.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ListItemRenderer

/**
 * [NodeRenderer] that delegates rendering to [ListItemRenderer].
 */
internal object ListItemPluginRenderer : NodeRenderer {
    /**
     * The override must remain composable because it calls another composable.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The modifier passes through untouched, so all styling happens downstream.
        ListItemRenderer.Render(node, modifier)
    }
}
