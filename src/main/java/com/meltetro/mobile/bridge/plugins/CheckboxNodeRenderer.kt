/*
 * Bridges the native UI plugin's checkbox drawing into the host's node rendering contract, adding
 * no state or logic of its own.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.CheckboxRenderer

/**
 * Node renderer that hands checkbox nodes to the plugin's
 * [CheckboxRenderer].
 */
internal object CheckboxNodeRenderer : NodeRenderer {
    /**
     * Node and modifier reach CheckboxRenderer unchanged.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = CheckboxRenderer.Render(node, modifier)
}
