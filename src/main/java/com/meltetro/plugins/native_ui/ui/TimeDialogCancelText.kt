/*
 * Draws the time dialog's cancel label in the shared default font; TextButton's content slot
 * supplies the RowScope argument, which goes unused.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class TimeDialogCancelText(private val cancelLabel: String) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(cancelLabel, fontFamily = nuiDefaultFontFamily())
    }
}
