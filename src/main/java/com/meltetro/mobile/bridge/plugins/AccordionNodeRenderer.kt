/*
 * Stateless singleton NodeRenderer whose composable Render hands all drawing to AccordionRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.AccordionRenderer

object AccordionNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier pass through unchanged, so the caller's layout modifiers reach
        // AccordionRenderer.
        AccordionRenderer.Render(node, modifier)
    }
}
