package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * Adapts EmptyRenderer to NodeRenderer; any change to EmptyRenderer also changes
 * EmptyNodeRenderer2, 3 and 4.
 */
object EmptyNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        EmptyRenderer.Render(node, modifier)
    }
}
