package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Draws any node through the renderer registered for its type. */
@Composable
fun NodeView(node: NativeUINode, modifier: Modifier = Modifier) {
    RenderNode(node, modifier)
}
