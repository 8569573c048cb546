/*
 * Renders the time dialog's dismiss button as a composable object that runs onCancel on click and
 * shows its label through TimeDialogCancelText.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class TimeDialogCancelButton(
    private val onCancel: () -> Unit,
    private val cancelLabel: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = onCancel) { TimeDialogCancelText(cancelLabel)(this) }
    }
}
