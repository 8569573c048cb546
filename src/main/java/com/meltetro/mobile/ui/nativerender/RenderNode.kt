package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.meltetro.plugins.native_ui.ui.MenuItemCtx

/**
 * Draws [node] by its type. [inheritedColor] (ARGB, 0 = none) becomes the content colour of the
 * subtree. With a [menuItemCtx] the node is a menu entry: a `top_bar_action` then draws as a menu
 * item instead of nothing. A type with no renderer draws nothing.
 */
@Composable
fun RenderNode(
    node: NativeUINode,
    modifier: Modifier = Modifier,
    inheritedColor: Long = 0L,
    menuItemCtx: MenuItemCtx? = null,
) {
    val content: @Composable () -> Unit = {
        if (menuItemCtx != null) {
            CompositionLocalProvider(LocalMenuItemCtx provides menuItemCtx) {
                if (node.type == "top_bar_action") TopBarActionView(node) else NodeRendererRegistry.get(node.type)?.Render(node, modifier)
            }
        } else {
            NodeRendererRegistry.get(node.type)?.Render(node, modifier)
        }
    }
    if (inheritedColor != 0L) {
        CompositionLocalProvider(LocalContentColor provides Color(inheritedColor), content = content)
    } else {
        content()
    }
}
