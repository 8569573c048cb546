/*
 * Renders the time dialog's confirm button, which on click builds a LocalTime from the picker
 * state's hour and minute and passes it to onConfirm.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import java.time.LocalTime

@OptIn(ExperimentalMaterial3Api::class)
internal class TimeDialogConfirmButton(
    private val onConfirm: (LocalTime) -> Unit,
    private val state: TimePickerState,
    private val confirmLabel: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Seconds and nanos are always zero; for example, hour 14 and minute 5 give 14:05.
        TextButton(onClick = {
            val time = LocalTime.of(state.hour, state.minute)
            onConfirm(time)
        }) { TimeDialogConfirmText(confirmLabel)(this) }
    }
}
