/*
 * Connects slider nodes to the plugin's SliderRenderer through the NodeRenderer interface, acting
 * purely as a thin stateless adapter.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SliderRenderer

internal object SliderNodeRenderer : NodeRenderer {
    /**
     * Node and modifier pass straight through.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = SliderRenderer.Render(node, modifier)
}
