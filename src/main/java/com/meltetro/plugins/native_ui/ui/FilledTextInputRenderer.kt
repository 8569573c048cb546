package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
 * Renderer for the filled text input: a Material 3 filled TextField wired to
 * the shared text-input props, the change dispatcher and the selection
 * reporter.
 *
 *   • maxLength caps input (paste included).
 *   • contentType maps autofill hints onto the field.
 *   • selection change events, focus/blur signals + keepFocusOnSubmit, leading/
 *     trailing icons, prefix/suffix, and keyboard return-key actions.
 */
internal object FilledTextInputRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = parseTextInputProps(node)
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        val scope = rememberCoroutineScope()
        // Not keyed, so this seed runs once per composition lifetime, with the caret after the
        // last character. Later server values arrive only through the effect below.
        val tfv = remember {
            mutableStateOf(TextFieldValue(p.serverValue, TextRange(p.serverValue.length)))
        }
        val lastSent = remember { mutableStateOf(p.serverValue) }
        val tracker = remember { TextEchoTracker(p.serverValue) }
        val reveal = remember { mutableStateOf(false) } // secure-text reveal toggle

        // Only these three props rebuild the dispatcher. Otherwise it keeps the p it was created
        // with.
        val dispatcher = remember(p.syncMode, p.debounceMs, p.onChangeCb) {
            TextInputDispatcher(scope, p, node.id, { lastSent.value = it }, { lastSent.value }, tracker)
        }
        // A change to secure rebuilds the reporter, along with the callback and debounce changes.
        val sel = remember(p.onSelectionChangeCb, p.selectionDebounceMs, p.secure) {
            SelectionReporter(scope, p, node.id)
        }

        // Adopt the server value only when it's an external (state → UI)
        // change, not an echo of a value we sent ourselves.
        // Keyed on the server value, so this runs once per distinct incoming value.
        // tracker.receive returning false means the value is not adopted at all.
        LaunchedEffect(p.serverValue) {
            if (!tracker.receive(p.serverValue)) return@LaunchedEffect
            val s = p.serverValue
            // Matching lastSent means the field already shows this text, so replacing it would
            // only reset the caret and selection.
            if (s != lastSent.value) {
                tfv.value = TextFieldValue(s, pushedSelection(p, s))
                // Record the adopted value as lastSent, because the dispatcher reads it back
                // through its getter.
                lastSent.value = s
                // A programmatic replacement moves the selection without onValueChange, so report
                // it here.
                sel.flush(tfv.value)
            }
        }

        // Focus / blur signals + the focus lifecycle.
        val interaction = remember { MutableInteractionSource() }
        val focusRequester = rememberRegisteredFocusRequester(p.focusRef)
        val focusManager = LocalFocusManager.current
        // A per-instance identity that pairs fieldFocused with fieldBlurred for this field only.
        val myToken = remember { Any() }
        val keepFocusOnSubmit by rememberUpdatedState(p.keepFocusOnSubmit)
        // Blur flush reads the live draft, not a stale composition snapshot.
        val flushDraftOnBlur by rememberUpdatedState {
            sel.flush(tfv.value)
            dispatcher.onBlur(tfv.value.text)
        }
        // interaction is remembered, so this collector starts once and lives as long as the field.
        // The values it reads come through rememberUpdatedState rather than restarting it.
        LaunchedEffect(interaction) {
            // Only the outermost blur is a real "left the field": remember
            // the Focus interactions we saw and retire exactly the one each
            // Unfocus refers to, rather than keeping a count.
            val focuses = mutableListOf<FocusInteraction.Focus>()
            interaction.interactions.collect { ix ->
                when (ix) {
                    is FocusInteraction.Focus -> {
                        focuses.add(ix)
                        // The policy receives the flush callback, so it can flush the draft
                        // itself. keepFocusOnSubmit is read at the moment of focus.
                        KeyboardFocusPolicy.fieldFocused(myToken, keepFocusOnSubmit) { flushDraftOnBlur() }
                    }
                    is FocusInteraction.Unfocus -> {
                        // Each Unfocus names its own Focus, so removal is by identity. Two
                        // overlapping focuses followed by one unfocus leave one entry, and no blur
                        // fires.
                        focuses.remove(ix.focus)
                        if (focuses.isEmpty()) {
                            if (KeyboardFocusPolicy.blurPending(myToken)) flushDraftOnBlur()
                            KeyboardFocusPolicy.fieldBlurred(myToken)
                        }
                    }
                }
            }
        }
        // If this field is composed away while focused, release its focus
        // hold.
        DisposableEffect(myToken) {
            // Runs on every removal, including for a field that never held focus.
            onDispose { KeyboardFocusPolicy.fieldBlurred(myToken) }
        }

        // Typography resolves size + named-font family + line height. If the
        // named font can't be resolved, fall back to the theme default.
        val fontSize = when (p.size) {
            "sm" -> tokens.fontSm; "lg" -> tokens.fontLg; else -> tokens.fontMd
        }
        // An empty name skips the resolver. A null result from the resolver also falls back to the
        // theme default.
        val fontFamily = (if (p.fontName.isNotEmpty()) {
            NativeUIFontResolver.resolve(LocalContext.current, p.fontName)
        } else {
            null
        }) ?: nuiThemeDefaultFontFamily(LocalContext.current)
        // Spacing: explicit lineHeight px, else lineHeight multiplier.
        val lineHeightUnit =
            nuiLineHeightUnit(p.lineHeightPx, p.lineHeight, fontSize.value)

        // fillMaxWidth and the focus requester come before the caller's modifier, so the caller's
        // modifiers are applied after them.
        val field = nuiAutofocus(
            nuiContentType(
                nuiA11y(
                    Modifier.fillMaxWidth().focusRequester(focusRequester).then(modifier),
                    p.a11yLabel, p.a11yHint,
                ),
                p.contentType,
            ),
            p.autofocus,
        )

        TextField(
            value = tfv.value,
            onValueChange = { incoming ->
                val capped = cappedTo(incoming, p.maxLength)
                val changed = capped.text != tfv.value.text
                tfv.value = capped
                if (changed) dispatcher.onTextChanged(capped.text)
                sel.onValueChanged(capped)
            },
            modifier = field,
            enabled = p.enabled,
            readOnly = p.readOnly,
            textStyle = TextStyle(
                color = tokens.onSurface,
                fontSize = fontSize,
                fontFamily = fontFamily,
                lineHeight = lineHeightUnit,
            ),
            label = labelSlot(p.label),
            placeholder = placeholderSlot(p.placeholder),
            supportingText = supportingSlot(p.supporting),
            prefix = prefixSlot(p.prefix),
            suffix = suffixSlot(p.suffix),
            leadingIcon = leadingIconSlot(p.leadingIcon),
            trailingIcon = when {
                // The spinner replaces both the reveal toggle and the trailing icon. Otherwise the
                // toggle wins whenever its slot is non-null.
                p.loading -> {
                    { CircularProgressIndicator(modifier = Modifier.size(18.dp), color = tokens.onSurfaceVariant, strokeWidth = 2.dp) }
                }
                else -> revealToggleSlot(p, reveal.value) { reveal.value = !reveal.value }
                    ?: trailingIconSlot(p.trailingIcon)
            },
            isError = p.isError,
            singleLine = p.singleLine,
            maxLines = p.maxLines,
            minLines = p.minLines,
            interactionSource = interaction,
            visualTransformation = p.visualTransformation(reveal.value),
            keyboardOptions = keyboardOptionsFor(p),
            keyboardActions = KeyboardActions(
                onAny = {
                    // Flush local state + fire onSubmit before advancing
                    // focus.
                    sel.flush(tfv.value)
                    dispatcher.onSubmit(tfv.value.text)
                    when {
                        // nextFocus takes precedence, so keepFocusOnSubmit has no effect when a
                        // next field is named.
                        p.nextFocus.isNotEmpty() -> NativeUIFocusRegistry.request(p.nextFocus)
                        !p.keepFocusOnSubmit -> focusManager.clearFocus()
                        // else: the field stays focused after submit.
                    }
                },
            ),
            // Themed TextFieldColors give the filled look that adapts to the
            // system light/dark theme.
            colors = TextFieldDefaults.colors(
                focusedTextColor = tokens.onSurface,
                unfocusedTextColor = tokens.onSurface,
                disabledTextColor = tokens.onSurface.copy(alpha = 0.6f),
                errorTextColor = tokens.onSurface,
                focusedContainerColor = tokens.surfaceVariant,
                unfocusedContainerColor = tokens.surfaceVariant,
                disabledContainerColor = tokens.surfaceVariant.copy(alpha = 0.5f),
                errorContainerColor = tokens.surfaceVariant,
                cursorColor = tokens.primary,
                errorCursorColor = tokens.destructive,
                focusedIndicatorColor = tokens.primary,
                unfocusedIndicatorColor = tokens.outline,
                disabledIndicatorColor = tokens.outline.copy(alpha = 0.5f),
                errorIndicatorColor = tokens.destructive,
                focusedLeadingIconColor = tokens.onSurfaceVariant,
                unfocusedLeadingIconColor = tokens.onSurfaceVariant,
                focusedTrailingIconColor = tokens.onSurfaceVariant,
                unfocusedTrailingIconColor = tokens.onSurfaceVariant,
                focusedLabelColor = tokens.primary,
                unfocusedLabelColor = tokens.onSurfaceVariant,
                disabledLabelColor = tokens.onSurfaceVariant.copy(alpha = 0.6f),
                errorLabelColor = tokens.destructive,
                focusedPlaceholderColor = tokens.onSurfaceVariant,
                unfocusedPlaceholderColor = tokens.onSurfaceVariant,
                focusedSupportingTextColor = tokens.onSurfaceVariant,
                unfocusedSupportingTextColor = tokens.onSurfaceVariant,
                errorSupportingTextColor = tokens.destructive,
            ),
        )
    }
}
