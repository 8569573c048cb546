/*
 * Renders the date dialog's confirm button, which on click passes the picker's current selection
 * to onConfirm, or the initial date when nothing is selected.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
internal class DateDialogConfirmButton(
    private val state: DatePickerState,
    private val date: LocalDate,
    private val onConfirm: (LocalDate) -> Unit,
    private val confirmLabel: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With no selection, selectedDateMillis is null and the constructor's date is used;
        // otherwise the millis are converted to a LocalDate in UTC by
        // DatePickerRenderer.toUtcLocalDate.
        TextButton(onClick = {
            val finalDate = state.selectedDateMillis?.let { DatePickerRenderer.toUtcLocalDate(it) } ?: date
            onConfirm(finalDate)
        }) { DateDialogConfirmText(confirmLabel)(this) }
    }
}
