/*
 * Draws placeholder text in the shared default font as a no-argument composable object that can be
 * passed into content slots.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class PlaceholderText(private val placeholder: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            placeholder,
            fontFamily = nuiDefaultFontFamily(),
        )
    }
}
