/*
 * Draws the date dialog's confirm label in the shared default font; TextButton's content slot
 * supplies the RowScope argument, which goes unused.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DateDialogConfirmText(private val confirmLabel: String) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(confirmLabel, fontFamily = nuiDefaultFontFamily())
    }
}
