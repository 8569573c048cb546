package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelPosition
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset

/**
 * Date or time field: a read-only field showing `value` (or `placeholder`) with a calendar or
 * clock icon. A tap opens the date dialog (calendar, or typed entry through its mode toggle) or,
 * with `mode` "time", the time dialog (dial, or keyboard through its toggle). Confirm keeps the
 * choice and sends it with `on_change` as text: `yyyy-MM-dd` or `HH:mm`. Cancel, back or a tap
 * outside close the dialog and keep the old value.
 *
 * Props: `mode` ("date"/"time"), `value`, `label`, `placeholder`, `title`, `confirm_label`,
 * `cancel_label`, `disabled`, `a11y_label`, `a11y_hint`, `on_change`.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object DatePickerRenderer {
    /** The picker's UTC-midnight millis as a calendar date, read in UTC so no time zone moves the day. */
    fun toUtcLocalDate(millis: Long): LocalDate =
        Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val mode = p.getString("mode", "date")
        val value = p.getString("value")
        val label = p.getString("label")
        val placeholder = p.getString("placeholder")
        val title = p.getString("title")
        val confirmLabel = p.getString("confirm_label", "OK")
        val cancelLabel = p.getString("cancel_label", "Cancel")
        val disabled = p.getBool("disabled")
        val onChange = p.getCallbackId("on_change")
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Keyed on the value PHP sent too, so only a value PHP changes replaces the user's choice.
        var selected by remember(node.id, value) { mutableStateOf(value) }
        var open by remember { mutableStateOf(false) }
        val close = { open = false }
        val choose: (String) -> Unit = { picked ->
            open = false
            selected = picked
            NativeUIBridge.sendTextChangeEvent(onChange, node.id, picked)
        }

        Box(modifier.nuiA11y(p.getString("a11y_label"), p.getString("a11y_hint"))) {
            OutlinedTextField(
                state = remember(selected) { TextFieldState(selected) },
                modifier = if (node.layout?.widthMode == 2) Modifier.fillMaxWidth() else Modifier,
                enabled = !disabled,
                readOnly = true,
                textStyle = TextStyle(color = theme.onSurface, fontFamily = nuiDefaultFontFamily()),
                // A placeholder shows only beside a label that stays up, as the field never takes focus.
                labelPosition = TextFieldLabelPosition.Attached(alwaysMinimize = placeholder.isNotEmpty()),
                label = if (label.isNotEmpty()) { { Text(label, fontFamily = nuiDefaultFontFamily()) } } else null,
                // The pieces are called inside lambdas, not passed as them: the Compose compiler gives a
                // class with a composable function supertype a wrong bridge method.
                placeholder = if (placeholder.isNotEmpty()) { { PlaceholderText(placeholder)() } } else null,
                trailingIcon = { DatePickerModeIcon(mode, theme)() },
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedBorderColor = theme.outline,
                    disabledBorderColor = theme.outline.copy(alpha = 0.5f),
                    unfocusedLabelColor = theme.onSurfaceVariant,
                    unfocusedPlaceholderColor = theme.onSurfaceVariant,
                ),
            )
            // The field only shows the value: this layer above it takes the tap, so no keyboard opens.
            Box(
                Modifier.matchParentSize().clickable(enabled = !disabled) {
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    open = true
                },
            )
        }

        if (!open) return
        if (mode == "time") {
            val initial = runCatching { LocalTime.parse(selected) }.getOrNull() ?: LocalTime.now()
            val state = rememberTimePickerState(initial.hour, initial.minute)
            val keyboardEntry = remember { mutableStateOf(false) }
            DatePickerDialog(
                onDismissRequest = close,
                confirmButton = { TimeDialogConfirmButton({ choose(it.toString()) }, state, confirmLabel)() },
                dismissButton = { TimeDialogCancelButton(close, cancelLabel)() },
                content = timeDialogContent(title, state, keyboardEntry),
            )
        } else {
            val current = runCatching { LocalDate.parse(selected) }.getOrNull()
            // The picker counts days in UTC-midnight millis.
            val state = rememberDatePickerState(
                initialSelectedDateMillis = current?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli(),
            )
            DatePickerDialog(
                onDismissRequest = close,
                confirmButton = { DateDialogConfirmButton(state, current ?: LocalDate.now(), { choose(it.toString()) }, confirmLabel)() },
                dismissButton = { DateDialogCancelButton(close, cancelLabel)() },
                content = { DateDialogPicker(state, title)(this) },
            )
        }
    }
}
