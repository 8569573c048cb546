/*
 * Wraps the plugin's RadioGroupRenderer in the NodeRenderer interface as a stateless object, so
 * one shared instance can handle repeated calls.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RadioGroupRenderer

internal object RadioGroupNodeRenderer : NodeRenderer {
    /**
     * Delegates directly.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = RadioGroupRenderer.Render(node, modifier)
}
