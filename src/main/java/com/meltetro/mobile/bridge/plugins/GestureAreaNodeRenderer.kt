/*
 * Stateless singleton NodeRenderer whose composable Render hands all drawing to
 * GestureAreaRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer

object GestureAreaNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier pass through unchanged, so the caller's layout modifiers reach
        // GestureAreaRenderer.
        GestureAreaRenderer.Render(node, modifier)
    }
}
