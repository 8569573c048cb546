/*
 * Presents ToggleRenderer through the NodeRenderer interface as a stateless internal object,
 * handing each render call straight to the delegate.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ToggleRenderer

/**
 * Toggle renderer. Logic lives in ToggleRenderer.
 */
internal object ToggleNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier go through unaltered.
        ToggleRenderer.Render(node, modifier)
    }
}
