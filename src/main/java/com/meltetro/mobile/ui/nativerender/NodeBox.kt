/*
 * Turns a node's parsed layout and style into one Compose modifier chain, with dark mode read from
 * the system theme. Order matters: size first, then clip, background and border on the same
 * rounded shape, and padding last, so the paint covers the padded area and the padding only insets
 * the content.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Applies a node's own box to this modifier: size by its width/height modes, corner clip,
 * background (`dark_bg_color` in dark mode, else the style colour), border, then padding.
 */
@Composable
fun Modifier.nodeBox(node: NativeUINode): Modifier {
    val layout = node.layout
    val style = node.style
    var m = this
    if (layout != null) {
        // Mode 1 (wrap) and unknown modes add nothing, as does a fixed size of 0 or less, so the
        // content sizes itself.
        m = when (layout.widthMode) {
            0 -> if (layout.width > 0f) m.width(layout.width.dp) else m
            2 -> m.fillMaxWidth()
            // The percentage is divided by 100 and clamped, so width 50 fills half the parent and
            // 150 fills all of it.
            3 -> if (layout.width > 0f) m.fillMaxWidth((layout.width / 100f).coerceIn(0f, 1f)) else m
            else -> m
        }
        m = when (layout.heightMode) {
            0 -> if (layout.height > 0f) m.height(layout.height.dp) else m
            2 -> m.fillMaxHeight()
            3 -> if (layout.height > 0f) m.fillMaxHeight((layout.height / 100f).coerceIn(0f, 1f)) else m
            else -> m
        }
    }
    val shape = RoundedCornerShape((style?.cornerRadius ?: 0f).dp)
    if ((style?.cornerRadius ?: 0f) > 0f) m = m.clip(shape)
    // A zero dark colour (unset, or light mode) falls back to the style colour; 0 there means no
    // background at all.
    val bg = (if (isSystemInDarkTheme()) node.props.getColor("dark_bg_color", 0) else 0)
        .takeIf { it != 0 } ?: (style?.bgColor ?: 0)
    if (bg != 0) m = m.background(argbToComposeColor(bg), shape)
    val borderColor = (if (isSystemInDarkTheme()) node.props.getColor("dark_border_color", 0) else 0)
        .takeIf { it != 0 } ?: (style?.borderColor ?: 0)
    // `style!!` cannot fail here, since a positive border width needs a non-null style.
    if (borderColor != 0 && (style?.borderWidth ?: 0f) > 0f) {
        m = m.border(style!!.borderWidth.dp, argbToComposeColor(borderColor), shape)
    }
    if (layout != null) {
        m = m.padding(
            start = layout.paddingLeft.dp,
            top = layout.paddingTop.dp,
            end = layout.paddingRight.dp,
            bottom = layout.paddingBottom.dp,
        )
    }
    return m
}
