/*
 * Forwards a pressable node and its modifier unchanged to PressableRenderer; being internal, it is
 * reachable only inside this module, where registerPluginNodeRenderers registers it as the
 * pressable type.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.PressableRenderer

/**
 * Delegates rendering to PressableRenderer from the native-ui plugin.
 */
internal object PressableNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        PressableRenderer.Render(node, modifier)
    }
}
