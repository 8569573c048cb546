/*
 * Stateless singleton NodeRenderer that forwards each node and modifier unchanged to
 * EmptyRenderer.Render, behaving exactly like EmptyNodeRenderer64 and EmptyNodeRenderer65.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

object EmptyNodeRenderer63 : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        EmptyRenderer.Render(node, modifier)
    }
}
