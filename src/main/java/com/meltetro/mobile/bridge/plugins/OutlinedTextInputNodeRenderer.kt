/*
 * Adapts OutlinedTextInputRenderer to the NodeRenderer interface as a stateless singleton visible
 * only within this module, forwarding every render call.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.OutlinedTextInputRenderer

/**
 * Outlined text-input renderer. Logic lives in OutlinedTextInputRenderer.
 */
internal object OutlinedTextInputNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The modifier is passed on as given, so layout is left to the caller and the delegate.
        OutlinedTextInputRenderer.Render(node, modifier)
    }
}
