/*
 * Forwards NodeRenderer calls to ColumnRenderer, so the plugin renderer can be reached through the
 * shared interface from inside this module only.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ColumnRenderer

/**
 * Column renderer. Logic lives in ColumnRenderer.
 */
internal object ColumnNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Same node and modifier, with no wrapping.
        ColumnRenderer.Render(node, modifier)
    }
}
