/*
 * Wraps one captured node as a no-argument composable lambda that draws it with NodeView.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.Composable

/** Renders a single captured node. */
internal class NodeContent(private val node: NativeUINode) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        NodeView(node)
    }
}
