package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Draws one node type. Implementations are stateless objects shared by every node of the type. */
interface NodeRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier)
}
