/*
 * Exposes the plugin's EmojiPickerRenderer as a NodeRenderer, so emoji picker nodes render through
 * the same interface as other nodes.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmojiPickerRenderer

internal object EmojiPickerNodeRenderer : NodeRenderer {
    /**
     * Pure pass-through call.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = EmojiPickerRenderer.Render(node, modifier)
}
