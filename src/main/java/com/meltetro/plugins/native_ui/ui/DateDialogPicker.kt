/*
 * Shows a Material 3 DatePicker with its mode toggle enabled, bound to the given DatePickerState,
 * so any holder of that same state sees what the user selects here.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
internal class DateDialogPicker(
    private val state: DatePickerState,
    private val title: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        DatePicker(
            state = state,
            title = if (title.isNotEmpty()) { { DateDialogTitleText(title).invoke() } } else null,
            showModeToggle = true,
        )
    }
}
