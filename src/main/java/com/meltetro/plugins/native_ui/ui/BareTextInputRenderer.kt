package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp

import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.argbToComposeColor
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders a text input node as a bare `BasicTextField`, keeping the field,
 * last-sent, echo, selection and focus state with the composable that owns it.
 */
internal object BareTextInputRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = parseTextInputProps(node)

        val isDark = isSystemInDarkTheme()
        val tokens = if (isDark) NativeUITheme.dark else NativeUITheme.light

        val fontFamily = if (p.fontName.isNotEmpty()) {
            NativeUIFontResolver.resolve(LocalContext.current, p.fontName)
                ?: nuiThemeDefaultFontFamily(LocalContext.current)
        } else {
            nuiThemeDefaultFontFamily(LocalContext.current)
        }
        val lineHeightSp = nuiLineHeightUnit(p.lineHeightPx, p.lineHeight, p.textSize)

        // The dark colour only applies in dark mode; it wins over the light one.
        val nodeColorDark = if (isDark) node.props.getColor("dark_color", 0) else 0
        val nodeColorLight = node.props.getColor("color", 0)

        // A colour of 0 counts as unset, so fully transparent black can never be chosen. The
        // theme's onSurface is used instead.
        val baseColor = when {
            nodeColorDark != 0 -> argbToComposeColor(nodeColorDark)
            nodeColorLight != 0 -> argbToComposeColor(nodeColorLight)
            else -> tokens.onSurface
        }
        // A disabled field draws its text at 60% alpha of the resolved colour.
        val baseTextColor = if (p.disabled) baseColor.copy(alpha = 0.6f) else baseColor

        val placeholderColor = when {
            // With any custom colour set, the placeholder is that colour at 60% alpha. Otherwise
            // it uses the theme's variant colour.
            nodeColorLight != 0 || nodeColorDark != 0 -> baseColor.copy(alpha = 0.6f)
            else -> tokens.onSurfaceVariant
        }

        val scope = rememberCoroutineScope()
        // Keyed on nothing, so only the first composition's server value seeds the field, with the
        // cursor at the end (e.g. "abc" gives TextRange(3)). Later server values arrive through
        // the effect below.
        val valueState = remember {
            mutableStateOf(
                TextFieldValue(p.serverValue, TextRange(p.serverValue.length))
            )
        }

        // Echo guard: tracks the server value we want to see echoed back without
        // firing a dispatch.
        val valueTracker = remember { TextEchoTracker(p.serverValue) }
        val lastSyncedRef = remember { mutableStateOf(p.serverValue) }

        // Tracks focus so a blur can flush a pending selection.
        var wasFocused by remember { mutableStateOf(false) }

        val focusRequester = rememberRegisteredFocusRequester(p.focusRef)

        // Used to drop focus after a submit when the field should not keep it.
        val focusManager = androidx.compose.ui.platform.LocalFocusManager.current
        // Identity-only token that stays the same across recompositions. The focus policy matches
        // the focused and blurred calls for this field by it.
        val fieldToken = remember { Any() }
        // Unregister on removal so the keepFocusOnSubmit claim doesn't go stale
        // when the input leaves the composition.
        androidx.compose.runtime.DisposableEffect(fieldToken) {
            onDispose { KeyboardFocusPolicy.fieldBlurred(fieldToken) }
        }

        // Keep these in the key list so a prop change rebinds. The callback,
        // debounce and secure flag gate what the reporter does; without the keys
        // they would be stuck on first-composition values.
        val selectionReporter = remember(
            p.onSelectionChangeCb,
            p.selectionDebounceMs,
            p.secure,
        ) { SelectionReporter(scope, p, node.id) }

        // Captured `flush()` handed to the focus policy. It reads the *current*
        // value state when invoked rather than a snapshot taken at composition.
        val flushCurrentSelection by
            androidx.compose.runtime.rememberUpdatedState<() -> Unit> {
                selectionReporter.flush(valueState.value)
            }

        // Push server values in — no dispatch here, only tracker tells us to echo.
        androidx.compose.runtime.LaunchedEffect(p.serverValue) {
            val isHostChange = valueTracker.receive(p.serverValue)
            // Replace the field only when the tracker accepts this value and it differs from what
            // the field last held. Otherwise an echo of typed text would rewrite the value and
            // move the selection.
            if (isHostChange && p.serverValue != lastSyncedRef.value) {
                val current = p.serverValue
                valueState.value = TextFieldValue(
                    text = current,
                    selection = pushedSelection(p, current),
                )
                lastSyncedRef.value = current
                // Seed the reporter so the next user selection diffs against the
                // pushed value.
                selectionReporter.flush(valueState.value)
            }
        }
        // Snapshot for this composition. Callbacks read valueState directly to see later changes.
        val tv = valueState.value

        val focusableMods = Modifier.fillMaxWidth().focusRequester(focusRequester)

        val finalModifier = nuiAutofocus(
            nuiContentType(
                focusableMods
                    .onFocusChanged { state ->
                        if (wasFocused && !state.isFocused) {
                            // Focus just left — flush any pending selection immediately.
                            selectionReporter.flush(valueState.value)
                        }
                        // Updated after the blur check, so the check above compares against the
                        // previous focus state.
                        wasFocused = state.isFocused
                        // Track caller-managed focus across submits.
                        if (state.isFocused) {
                            // The lambda reads the updated-state delegate when it is called, so
                            // the policy always flushes the latest selection.
                            KeyboardFocusPolicy.fieldFocused(
                                fieldToken,
                                p.keepFocusOnSubmit,
                                { flushCurrentSelection() },
                            )
                        } else {
                            KeyboardFocusPolicy.fieldBlurred(fieldToken)
                        }
                    }
                    .then(modifier),
                p.contentType,
            ),
            p.autofocus,
        )

        BasicTextField(
            value = tv,
            onValueChange = { next ->
                if (p.disabled) return@BasicTextField
                // readOnly locks the *value*; selection-only changes still pass.
                val unchangedText = next.text == valueState.value.text
                if (p.readOnly && !unchangedText) return@BasicTextField
                valueState.value = next
                if (!unchangedText) {
                    // Advance the last-synced text to what the user typed. When the server echoes
                    // the same string, the check in the server-value effect sees no difference, so
                    // the field keeps the user's cursor.
                    lastSyncedRef.value = next.text
                    p.dispatchChange?.let {
                        // Record the outgoing text before dispatching so the tracker can recognise
                        // the server's echo of it. Nothing is recorded when there is no change
                        // callback.
                        valueTracker.sent(next.text)
                        it(next.text)
                    }
                }
                // Always forward onValueChange to the reporter — it
                // decides whether the selection actually moved since
                // the last emit.
                selectionReporter.onValueChanged(next)
            },
            modifier = finalModifier,
            enabled = !p.disabled,
            readOnly = p.readOnly,
            textStyle = LocalTextStyle.current.copy(
                color = baseTextColor,
                fontSize = p.textSize.sp,
                fontFamily = fontFamily,
                lineHeight = lineHeightSp,
            ),
            keyboardOptions = keyboardOptionsFor(p),
            keyboardActions = KeyboardActions(
                // Clients with a selection callback expect the live range
                // immediately before the submit call.
                onAny = {
                    selectionReporter.flush(valueState.value)
                    p.dispatchSubmit?.invoke(valueState.value.text)
                    // Move focus to the named next field if there is one.
                    if (p.nextFocus.isNotEmpty()) {
                        // A named next field takes precedence, so focus is never cleared here,
                        // whatever keepFocusOnSubmit says.
                        NativeUIFocusRegistry.request(p.nextFocus)
                    } else if (!p.keepFocusOnSubmit) {
                        // Default behaviour: clear focus so the keyboard closes.
                        focusManager.clearFocus()
                    }
                },
            ),
            singleLine = p.singleLine,
            maxLines = p.maxLines,
            minLines = p.minLines,
            visualTransformation = p.visualTransformation,
            cursorBrush = SolidColor(
                if (p.isError) tokens.destructive
                else if (nodeColorLight != 0 || nodeColorDark != 0) baseColor
                else tokens.primary
            ),
            decorationBox = { inner ->
                if (valueState.value.text.isEmpty() && p.placeholder.isNotEmpty()) {
                    // Shown from the live state text rather than the composition snapshot, so it
                    // hides as soon as the value is non-empty.
                    Text(
                        text = p.placeholder,
                        color = placeholderColor,
                        fontSize = p.textSize.sp,
                    )
                }
                inner()
            },
        )
    }
}
