/*
 * Lets IconRenderer be used as a NodeRenderer; this object keeps no state and forwards each render
 * call directly.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.IconRenderer

/**
 * Icon renderer. Logic lives in IconRenderer.
 */
internal object IconNodeRenderer : NodeRenderer {
    /**
     * Composable because it overrides a composable and calls one.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        IconRenderer.Render(node, modifier)
    }
}
