package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode

/** Draws a `top_bar_action` [item] as a menu entry; [onSelected] runs after its press event. */
@Composable
internal fun renderAttachedMenuItem(item: NativeUINode, onSelected: () -> Unit) {
    RenderNode(item, menuItemCtx = MenuItemCtx(onSelected))
}
