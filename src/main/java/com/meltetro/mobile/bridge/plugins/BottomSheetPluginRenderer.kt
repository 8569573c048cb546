/*
 * Adapts the plugin's BottomSheetRenderer to the NodeRenderer interface as a stateless singleton,
 * so one shared instance can stand in wherever a NodeRenderer is expected.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BottomSheetRenderer

/**
 * [NodeRenderer] that delegates rendering to [BottomSheetRenderer].
 */
internal object BottomSheetPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Both arguments pass through unchanged.
        BottomSheetRenderer.Render(node, modifier)
    }
}
