/*
 * Adapts badge nodes to the shared NodeRenderer interface by forwarding each render call to the
 * plugin's BadgeRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BadgeRenderer

internal object BadgeNodeRenderer : NodeRenderer {
    /**
     * Passes node and modifier through unchanged.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = BadgeRenderer.Render(node, modifier)
}
