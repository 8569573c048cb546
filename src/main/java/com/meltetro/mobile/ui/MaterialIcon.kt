package com.meltetro.mobile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.R

private val iconFont = FontFamily(Font(R.font.material_icons))

/**
 * Draws an icon by name as a ligature of the icon font, in a [size] box. An unspecified [color]
 * takes the surrounding content colour, so button and navigation item colours apply.
 */
@Composable
fun MaterialIcon(
    name: String,
    contentDescription: String? = null,
    size: Dp = 24.dp,
    color: Color = Color.Unspecified,
) {
    val semantics = if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier
    Box(semantics.size(size).clipToBounds(), contentAlignment = Alignment.Center) {
        Text(
            text = name,
            fontFamily = iconFont,
            fontSize = with(LocalDensity.current) { size.toSp() },
            color = if (color == Color.Unspecified) LocalContentColor.current else color,
            maxLines = 1,
            softWrap = false,
        )
    }
}
