/*
 * Bridges FilledTextInputRenderer into the NodeRenderer interface; this stateless object adds
 * nothing of its own, so any change in behavior belongs in the delegate.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.FilledTextInputRenderer

/**
 * Filled text-input renderer. Logic lives in FilledTextInputRenderer.
 */
internal object FilledTextInputNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Arguments pass through untouched.
        FilledTextInputRenderer.Render(node, modifier)
    }
}
