/*
 * Holds one text input node's props as `parseTextInputProps` reads them, with the change and
 * submit callbacks already turned into send functions that are null when the node has no such
 * callback. `TextInputDispatcher` reads `syncMode`, `debounceMs`, `onBlurCb` and the two send
 * functions to decide when text leaves the field. `keyboardOptionsFor` reads the keyboard, return
 * key, capitalisation, autocorrect, secure, next-focus and single-line props. Masking depends only
 * on `secure` and the caller's reveal flag.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/** A text input node's props, read by [parseTextInputProps]; 0 / "" / -1 mean unset. */
internal class TextInputProps(
    val serverValue: String,
    val placeholder: String,
    val label: String,
    val supporting: String,
    val prefix: String,
    val suffix: String,
    val leadingIcon: String,
    val trailingIcon: String,
    val fontName: String,
    val lineHeightPx: Float,
    val lineHeight: Float,
    val textSize: Float,
    val size: String,
    val disabled: Boolean,
    val readOnly: Boolean,
    val isError: Boolean,
    val loading: Boolean,
    val secure: Boolean,
    val singleLine: Boolean,
    val maxLines: Int,
    val minLines: Int,
    val maxLength: Int,
    val keepFocusOnSubmit: Boolean,
    val nextFocus: String,
    val focusRef: String,
    val autofocus: Boolean,
    val contentType: String,
    val a11yLabel: String,
    val a11yHint: String,
    val keyboard: String,
    val returnKey: String,
    val capitalize: String,
    val autocorrect: Boolean,
    val selectionStart: Int,
    val selectionEnd: Int,
    val onChangeCb: Int,
    val onBlurCb: Int,
    val onSelectionChangeCb: Int,
    val selectionDebounceMs: Long,
    val syncMode: String,
    val debounceMs: Long,
    val dispatchChange: ((String) -> Unit)?,
    val dispatchSubmit: ((String) -> Unit)?,
) {
    /**
     * Only `disabled` decides this, so a read-only field still counts as enabled; `readOnly` is
     * kept separately.
     */
    val enabled: Boolean get() = !disabled

    /** Masks a secure field's text. */
    val visualTransformation: VisualTransformation get() = visualTransformation(false)

    /** As [visualTransformation], but shows the text while the reveal toggle is on. */
    fun visualTransformation(revealed: Boolean): VisualTransformation =
        if (secure && !revealed) PasswordVisualTransformation() else VisualTransformation.None
}
