/*
 * Draws an overlay's title text in the caller's colour, the large title style and the plugin's
 * default font.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** The optional title above an overlay's children, in the heading style. */
@Composable
internal fun SheetHeading(title: String, color: Color) {
    // The heading semantics let screen readers list and jump to the title as a heading; padding is
    // 24dp at the sides and 12dp above and below.
    Text(
        text = title,
        color = color,
        style = MaterialTheme.typography.titleLarge,
        fontFamily = nuiDefaultFontFamily(),
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .semantics { heading() },
    )
}
