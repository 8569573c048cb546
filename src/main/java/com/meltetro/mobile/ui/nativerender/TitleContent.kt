package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow

/**
 * The top bar's title: the `top_bar_title` node's children when there is one (the node itself is
 * chrome and draws nothing), else [title] with [subtitle] under it when set. The bar gives the
 * text style; a [large] title may take two lines.
 */
@Composable
fun TitleContent(titleNode: NativeUINode?, subtitle: String, title: String, fontFamily: FontFamily, large: Boolean) {
    if (titleNode != null) {
        Row(verticalAlignment = Alignment.CenterVertically) { for (child in titleNode.children) NodeView(child) }
        return
    }
    Column {
        Text(title, fontFamily = fontFamily, maxLines = if (large) 2 else 1, overflow = TextOverflow.Ellipsis)
        if (subtitle.isNotEmpty()) {
            Text(subtitle, fontFamily = fontFamily, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
