/*
 * Lets the host's node rendering draw date picker nodes by delegating each Render call to the
 * plugin's DatePickerRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.DatePickerRenderer

internal object DatePickerNodeRenderer : NodeRenderer {
    /**
     * Forwards node and modifier untouched.
     */
    @Composable
    override fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) = DatePickerRenderer.Render(node, modifier)
}
