package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** Structural node (a top bar action, a bottom bar...): draws nothing where it stands, only takes the modifier's space. */
internal object EmptyRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        Box(modifier)
    }
}
