/*
 * Adapts the plugin's RowRenderer to the NodeRenderer interface so row nodes can be drawn by the
 * host without extra logic.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RowRenderer

internal object RowNodeRenderer : NodeRenderer {
    /**
     * Straight delegation.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = RowRenderer.Render(node, modifier)
}
