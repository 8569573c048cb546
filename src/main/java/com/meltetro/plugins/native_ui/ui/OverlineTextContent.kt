/*
 * Renders an overline label as Material 3 Text. A nonzero color always wins; otherwise centered
 * slots get onSurfaceVariant, and other cases inherit the surrounding color.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class OverlineTextContent(
    private val centerSlots: Boolean,
    private val overlineColor: Int,
    private val overline: String,
) {
    @Composable
    fun Content() {
        Text(
            text = overline,
            color = when {
                // Color(Int) reads the value as ARGB, so 0 (transparent black) means no color was
                // set and can't be picked explicitly.
                overlineColor != 0 -> Color(overlineColor)
                // Centered slots also switch to labelSmall below, while uncentered text keeps the
                // ambient LocalTextStyle.
                centerSlots -> MaterialTheme.colorScheme.onSurfaceVariant
                else -> Color.Unspecified
            },
            style = if (centerSlots) MaterialTheme.typography.labelSmall else LocalTextStyle.current,
            fontFamily = nuiDefaultFontFamily(),
        )
    }
}
