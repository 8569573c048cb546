/*
 * Renders a node as a Material 3 outlined text field that keeps its text and selection in Compose
 * state, sends text edits through a dispatcher and sends selection changes through a reporter.
 * Values pushed by the host go through an echo tracker and replace the field only when they differ
 * from the last emitted text. Focus interactions are counted so that pending text and selection
 * flush on the final unfocus, through a shared focus policy keyed by a per-composition token.
 * Submit actions flush the same way, then move focus, keep it or clear it.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Native Compose renderer for a text input drawn as an OutlinedTextField.
 * The [TextFieldValue] lives in Compose state; host pushes of the server value
 * pass through [TextEchoTracker], which recognises host echoes of our own
 * emissions so they don't clobber the caret.
 */
object OutlinedTextInputRenderer {
    /**
     * Props are parsed again on every recomposition, while the remembered state below survives it;
     * the dispatcher and reporter are rebuilt only when their keyed props change.
     */
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = parseTextInputProps(node)
        // The palette is chosen on every recomposition, so a change of system dark mode switches
        // the tokens without resetting the field.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val scope = rememberCoroutineScope()

        // The caret starts collapsed after the last character, so a server value of "abc" gives
        // TextRange(3); since there is no key, later server values reach this state only through
        // the LaunchedEffect below.
        val fieldValue = remember {
            mutableStateOf(TextFieldValue(props.serverValue, TextRange(props.serverValue.length)))
        }
        // Holds the text last sent to or accepted from the host; the dispatcher reads and writes
        // it through the two lambdas passed below rather than owning it.
        val lastEmitted = remember { mutableStateOf(props.serverValue) }
        val tracker = remember { TextEchoTracker(props.serverValue) }
        val revealed = remember { mutableStateOf(false) }

        // Keyed on sync mode, debounce and callback, so the dispatcher keeps the props object
        // current when one of these keys last changed.
        val dispatcher = remember(props.syncMode, props.debounceMs, props.onChangeCb) {
            TextInputDispatcher(
                scope, props, node.id,
                { lastEmitted.value = it }, { lastEmitted.value }, tracker,
            )
        }
        // Rebuilt when the selection callback, its debounce or the secure flag changes; otherwise
        // the earlier props stay captured.
        val reporter = remember(props.onSelectionChangeCb, props.selectionDebounceMs, props.secure) {
            SelectionReporter(scope, props, node.id)
        }

        // Host echo: a changed serverValue that we didn't emit (and that isn't
        // a pending echo) wins — rebuild state with the pushed selection.
        LaunchedEffect(props.serverValue) {
            // receive runs first on every new value, so the tracker sees each push; the field is
            // rebuilt only if receive returns true and the text differs, so a push of "ab" while
            // lastEmitted is "ab" leaves the caret where the user put it.
            if (tracker.receive(props.serverValue) && props.serverValue != lastEmitted.value) {
                fieldValue.value = TextFieldValue(props.serverValue, pushedSelection(props, props.serverValue))
                lastEmitted.value = props.serverValue
                // Reports the rebuilt selection at once instead of waiting for the next edit.
                reporter.flush(fieldValue.value)
            }
        }

        val interactionSource = remember { MutableInteractionSource() }
        val focusRequester = rememberRegisteredFocusRequester(props.focusRef)
        val focusManager = LocalFocusManager.current
        // A fresh identity object that names this field to KeyboardFocusPolicy for as long as the
        // composition lives.
        val focusToken = remember { Any() }
        // Lets the long-running collector below read the current flag without restarting.
        val keepOnSubmit = rememberUpdatedState(props.keepFocusOnSubmit)

        // Blur flushes the pending selection and text; the latest callback is
        // read through rememberUpdatedState and handed to the focus policy.
        val flushPending = rememberUpdatedState<() -> Unit> {
            reporter.flush(fieldValue.value)
            dispatcher.onBlur(fieldValue.value.text)
        }
        // interactionSource is remembered, so this collector starts once and runs for the life of
        // the composition.
        LaunchedEffect(interactionSource) {
            // A field can hold several Focus interactions at once; track the
            // open set and treat the last Unfocus as the real blur.
            val focused = mutableListOf<FocusInteraction.Focus>()
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is FocusInteraction.Focus -> {
                        focused += interaction
                        // Each Focus registers the field again with the current keep-on-submit
                        // flag and a callback that always calls the latest flush lambda.
                        KeyboardFocusPolicy.fieldFocused(focusToken, keepOnSubmit.value) { flushPending.value() }
                    }
                    is FocusInteraction.Unfocus -> {
                        focused -= interaction.focus
                        if (focused.isEmpty()) {
                            // The flush happens only if the policy reports a blur pending, and it
                            // runs before fieldBlurred unregisters the token.
                            if (KeyboardFocusPolicy.blurPending(focusToken)) flushPending.value()
                            KeyboardFocusPolicy.fieldBlurred(focusToken)
                        }
                    }
                }
            }
        }
        // Also releases the token when the field leaves composition, for example when it is
        // removed while focused.
        DisposableEffect(focusToken) {
            onDispose { KeyboardFocusPolicy.fieldBlurred(focusToken) }
        }

        // Input text and decoration colours fall back to surface tokens when
        // the theme sets no input override.
        val inputForeground = tokens.onInput ?: tokens.onSurface
        val inputMuted = tokens.onInput ?: tokens.onSurfaceVariant
        // Only "sm" and "lg" are mapped; any other value, including an empty one, uses the medium
        // size.
        val fontSize = when (props.size) { "sm" -> tokens.fontSm; "lg" -> tokens.fontLg; else -> tokens.fontMd }
        // A named font is tried first; an empty name or a null result from the resolver falls back
        // to the theme default family.
        val fontFamily = (if (props.fontName.isNotEmpty()) {
            NativeUIFontResolver.resolve(LocalContext.current, props.fontName)
        } else null) ?: nuiThemeDefaultFontFamily(LocalContext.current)
        // The line height is derived from the pixel or relative setting together with the chosen
        // font size in sp.
        val lineHeight = nuiLineHeightUnit(props.lineHeightPx, props.lineHeight, fontSize.value)
        val inputTextStyle = TextStyle(
            color = inputForeground,
            fontSize = fontSize,
            fontFamily = fontFamily,
            lineHeight = lineHeight,
        )

        // On change, the length cap is applied before storing, and the dispatcher hears only real
        // text changes: moving the caret in "abc" from 3 to 1 leaves the text equal, so only the
        // reporter is called.
        OutlinedTextField(
            value = fieldValue.value,
            onValueChange = { incoming ->
                val capped = cappedTo(incoming, props.maxLength)
                val textChanged = capped.text != fieldValue.value.text
                fieldValue.value = capped
                if (textChanged) dispatcher.onTextChanged(capped.text)
                reporter.onValueChanged(capped)
            },
            modifier = nuiContentType(
                nuiA11y(
                    Modifier.fillMaxWidth().focusRequester(focusRequester).then(modifier),
                    props.a11yLabel, props.a11yHint,
                ),
                props.contentType,
            ).nuiAutofocus(props.autofocus),
            enabled = props.enabled,
            readOnly = props.readOnly,
            label = labelSlot(props.label),
            placeholder = placeholderSlot(props.placeholder),
            leadingIcon = leadingIconSlot(props.leadingIcon),
            trailingIcon = when {
                // While loading, the spinner replaces both the reveal toggle and the trailing
                // icon.
                props.loading -> { {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = inputMuted,
                        strokeWidth = 2.dp,
                    )
                } }
                else -> {
                    // Remembering the lambda keeps one instance across recompositions; flipping
                    // revealed changes the visual transformation below.
                    val onReveal = remember { { revealed.value = !revealed.value } }
                    // A reveal toggle, when the slot returns one, takes precedence over the plain
                    // trailing icon.
                    revealToggleSlot(props, revealed.value, onReveal) ?: trailingIconSlot(props.trailingIcon)
                }
            },
            prefix = prefixSlot(props.prefix),
            suffix = suffixSlot(props.suffix),
            supportingText = supportingSlot(props.supporting),
            isError = props.isError,
            visualTransformation = props.visualTransformation(revealed.value),
            keyboardOptions = keyboardOptionsFor(props),
            keyboardActions = KeyboardActions(
                onAny = {
                    reporter.flush(fieldValue.value)
                    dispatcher.onSubmit(fieldValue.value.text)
                    when {
                        // On submit, after flushing, a named next focus target wins over
                        // keepFocusOnSubmit; clearing focus otherwise leads into the Unfocus
                        // handling above.
                        props.nextFocus.isNotEmpty() -> NativeUIFocusRegistry.request(props.nextFocus)
                        props.keepFocusOnSubmit -> Unit // field keeps focus
                        else -> focusManager.clearFocus()
                    }
                },
            ),
            singleLine = props.singleLine,
            maxLines = props.maxLines,
            minLines = props.minLines,
            interactionSource = interactionSource,
            textStyle = inputTextStyle,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = inputForeground,
                unfocusedTextColor = inputForeground,
                disabledTextColor = inputForeground.copy(alpha = 0.6f),
                errorTextColor = inputForeground,
                focusedContainerColor = tokens.inputFill,
                unfocusedContainerColor = tokens.inputFill,
                disabledContainerColor = tokens.inputFill,
                errorContainerColor = tokens.inputFill,
                cursorColor = tokens.primary,
                errorCursorColor = tokens.destructive,
                focusedBorderColor = tokens.primary,
                unfocusedBorderColor = tokens.outline,
                disabledBorderColor = tokens.outline.copy(alpha = 0.5f),
                errorBorderColor = tokens.destructive,
                focusedLeadingIconColor = inputMuted,
                unfocusedLeadingIconColor = inputMuted,
                focusedTrailingIconColor = inputMuted,
                unfocusedTrailingIconColor = inputMuted,
                focusedLabelColor = tokens.primary,
                unfocusedLabelColor = inputMuted,
                disabledLabelColor = inputMuted.copy(alpha = 0.6f),
                errorLabelColor = tokens.destructive,
                focusedPlaceholderColor = inputMuted,
                unfocusedPlaceholderColor = inputMuted,
                focusedSupportingTextColor = tokens.onSurfaceVariant,
                unfocusedSupportingTextColor = tokens.onSurfaceVariant,
                errorSupportingTextColor = tokens.destructive,
            ),
        )
    }
}
