/*
 * Routes NodeRenderer rendering to ProgressBarRenderer; the object has no fields, so the single
 * shared instance behaves the same for every node.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ProgressBarRenderer

/**
 * Progress bar renderer. Logic lives in ProgressBarRenderer.
 */
internal object ProgressBarNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Forwards both arguments unchanged.
        ProgressBarRenderer.Render(node, modifier)
    }
}
