/*
 * Wraps BareTextInputRenderer behind the NodeRenderer interface; the object holds no state, so one
 * shared instance serves every node it is asked to draw.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BareTextInputRenderer

/**
 * Bare text-input renderer. Logic lives in BareTextInputRenderer.
 */
internal object BareTextInputNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // No extra modifier is applied here.
        BareTextInputRenderer.Render(node, modifier)
    }
}
