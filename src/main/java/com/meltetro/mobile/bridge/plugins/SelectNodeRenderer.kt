/*
 * Forwards select node rendering from the host's NodeRenderer contract to the plugin's
 * SelectRenderer, keeping no state between calls.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SelectRenderer

internal object SelectNodeRenderer : NodeRenderer {
    /**
     * The result comes from SelectRenderer.Render.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = SelectRenderer.Render(node, modifier)
}
