package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.nodeBox

/** Rect: the node's box alone: its size, corner radius, fill, border and their `dark_*` overrides. */
internal object RectRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        Box(modifier.nodeBox(node))
    }
}
