/*
 * Exposes CarouselRenderer as a singleton NodeRenderer that forwards every Render call to it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.CarouselRenderer

object CarouselNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node and modifier go to CarouselRenderer exactly as received, with no checks or
        // defaults.
        CarouselRenderer.Render(node, modifier)
    }
}
