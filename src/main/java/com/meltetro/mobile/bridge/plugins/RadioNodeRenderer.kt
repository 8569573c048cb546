/*
 * Routes rendering of radio nodes through the NodeRenderer interface to the plugin's
 * RadioRenderer, separate from the group renderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RadioRenderer

internal object RadioNodeRenderer : NodeRenderer {
    /**
     * Arguments are forwarded as is.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = RadioRenderer.Render(node, modifier)
}
