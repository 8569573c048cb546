/*
 * Exposes ButtonRenderer as a NodeRenderer so it can be used wherever that interface is expected,
 * with each render call forwarded one-to-one.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ButtonRenderer

/**
 * Button renderer. Logic lives in ButtonRenderer.
 */
internal object ButtonNodeRenderer : NodeRenderer {
    /**
     * Required because it overrides a composable and calls one.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        ButtonRenderer.Render(node, modifier)
    }
}
