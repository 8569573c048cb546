/*
 * Stateless singleton NodeRenderer whose composable Render hands all drawing to SheetPaneRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SheetPaneRenderer

object SheetPaneNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier pass through unchanged, so the caller's layout modifiers reach
        // SheetPaneRenderer.
        SheetPaneRenderer.Render(node, modifier)
    }
}
