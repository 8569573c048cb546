/*
 * Returns a content lambda for a column-scoped slot: it lays out a padded column holding an
 * optional title, a time input and a mode toggle button. The caller owns `keyboardEntry`, and the
 * button flips it, so the next recomposition swaps between dial and keyboard input.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Time dialog content: optional title, dial or keyboard input for [state], and a button toggling the input mode. */
@OptIn(ExperimentalMaterial3Api::class)
internal fun timeDialogContent(
    title: String,
    state: TimePickerState,
    keyboardEntry: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(16.dp)) {
        // An empty title adds no Text, so no 12dp gap appears above the picker.
        if (title.isNotEmpty()) {
            Text(
                text = title,
                fontFamily = nuiDefaultFontFamily(),
                modifier = Modifier.padding(bottom = 12.dp),
            )
        }
        // Both input modes use the same `state`, so the chosen hour and minute carry over when the
        // mode is switched.
        if (keyboardEntry.value) {
            TimeInput(state = state)
        } else {
            TimePicker(state = state)
        }
        // The button label is built from the same `keyboardEntry`, so it updates along with the
        // input mode.
        TextButton(
            onClick = {
                keyboardEntry.value = !keyboardEntry.value
            },
            content = { TimeDialogModeText(keyboardEntry)(this) },
        )
    }
}
