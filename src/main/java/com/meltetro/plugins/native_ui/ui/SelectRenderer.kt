package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders a `NativeUINode` of the select kind as a Material 3
 * `ExposedDropdownMenuBox` (a read-only text field with a trailing caret plus
 * an overlay dropdown menu of string options).
 *
 * Props read from `node.props`:
 * - `"value"` (String): Selected value
 * - `"label"` (String): Text field label
 * - `"placeholder"` (String): Shown in the field when no value is selected
 * - `"options"` (List<String>): The dropdown options
 * - `"disabled"` (Boolean): Disables user interaction
 * - `"a11y_label"` / `"a11y_hint"` (String): Accessibility label and hint
 * - `"is_error"` (Boolean): Shows the field in its error state
 * - `"supporting"` (String): Supporting text below the field
 *
 * Callback props:
 * - `"on_change"` (Callback?): Invoked with the selected option
 */
internal object SelectRenderer {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val value = props.getString("value")
        val label = props.getString("label")
        val placeholder = props.getString("placeholder")
        val options = props.getStringList("options")
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        val a11yLabel = props.getString("a11y_label")
        val a11yHint = props.getString("a11y_hint")
        val isError = props.getBool("is_error")
        val supportingText = props.getString("supporting")
        // This follows the system dark mode setting and is read again on each recomposition.
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // Not keyed on node.id, so whether the menu is open survives a change of node id at this
        // position.
        var expanded by remember { mutableStateOf(false) }
        // Keyed on node.id, so a different node at this position starts from its own `value`
        // instead of keeping the previous node's selection.
        var selectedState by remember(node.id) { mutableStateOf(value) }
        // The value last sent through `on_change`, so its echo back through the
        // `value` prop doesn't overwrite the local selection.
        var lastEmittedValue by remember(node.id) { mutableStateOf(value) }

        // Sync the local selection when the bound `value` prop changes externally.
        LaunchedEffect(value) {
            // Only a genuinely external change is adopted. For example, after the user picks "B",
            // lastEmittedValue is "B" while the prop may still read "A". When the echo arrives as
            // "B", it matches lastEmittedValue and is skipped. A later host-set "C" matches
            // neither and replaces the selection; it also becomes lastEmittedValue, so a later
            // host-set "B" is not taken for that old echo.
            if (value != lastEmittedValue && value != selectedState) {
                selectedState = value
                lastEmittedValue = value
            }
        }

        // Applied to the whole box, so the accessibility label and hint describe the combined
        // field and menu.
        val accessibilityModifier = modifier.nuiA11y(a11yLabel, a11yHint)

        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { newExpanded ->
                if (!disabled) {
                    // This runs only while enabled, before every open or close request from the
                    // anchor, so a disabled select never opens.
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    expanded = newExpanded
                }
            },
            modifier = accessibilityModifier,
        ) {
            // PrimaryNotEditable makes the read-only field the menu anchor, and tapping it toggles
            // the menu instead of opening a keyboard.
            OutlinedTextField(
                value = selectedState,
                onValueChange = { /* read-only — selection happens via the menu items */ },
                // Width mode 2 makes the field fill the available width.
                modifier = Modifier
                    .then(if (node.layout?.widthMode == 2) Modifier.fillMaxWidth() else Modifier)
                    .menuAnchor(type = ExposedDropdownMenuAnchorType.PrimaryNotEditable),
                enabled = !disabled,
                readOnly = true,
                textStyle = TextStyle(
                    color = theme.onSurface,
                    fontFamily = nuiDefaultFontFamily(),
                ),
                label = if (label.isNotEmpty()) {
                    {
                        Text(
                            text = label,
                            fontFamily = nuiDefaultFontFamily(),
                        )
                    }
                } else {
                    // Passing null rather than an empty Text leaves the label slot out entirely.
                    null
                },
                placeholder = if (placeholder.isNotEmpty()) {
                    {
                        Text(
                            text = placeholder,
                            fontFamily = nuiDefaultFontFamily(),
                        )
                    }
                } else {
                    // Passing null rather than an empty Text leaves the placeholder slot out
                    // entirely.
                    null
                },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                supportingText = supportingSlot(supportingText),
                isError = isError,
                colors = OutlinedTextFieldDefaults.colors(
                    // Pin text, border, icon and label palette to theme tokens;
                    // the rest come from M3 defaults.
                    focusedTextColor = theme.onSurface,
                    unfocusedTextColor = theme.onSurface,
                    focusedBorderColor = theme.primary,
                    unfocusedBorderColor = theme.outline,
                    disabledBorderColor = theme.outline.copy(alpha = 0.5f),
                    errorBorderColor = theme.destructive,
                    focusedTrailingIconColor = theme.onSurfaceVariant,
                    unfocusedTrailingIconColor = theme.onSurfaceVariant,
                    errorTrailingIconColor = theme.destructive,
                    focusedLabelColor = theme.primary,
                    unfocusedLabelColor = theme.onSurfaceVariant,
                    errorLabelColor = theme.destructive,
                    focusedPlaceholderColor = theme.onSurfaceVariant,
                    unfocusedPlaceholderColor = theme.onSurfaceVariant,
                    errorSupportingTextColor = theme.destructive,
                ),
            )

            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // An empty options list opens an empty menu. Duplicate options render as separate
                // items that emit the same text.
                for (optionText in options) {
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = optionText,
                                color = theme.onSurface,
                                fontFamily = nuiDefaultFontFamily(),
                            )
                        },
                        onClick = {
                            selectedState = optionText
                            lastEmittedValue = optionText
                            expanded = false
                            if (onChange != 0) {
                                // A callback id of 0 means none is registered, so no event is
                                // sent. The local selection still updates to the picked option.
                                NativeUIBridge.sendSelectChangeEvent(onChange, node.id, optionText)
                            }
                        },
                    )
                }
            }
        }
    }
}
