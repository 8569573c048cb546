/*
 * Reads each prop once from `node.props` into a `TextInputProps` and fills in defaults where a
 * prop is absent: single line, autocorrect on, font size 16, size "md", no line cap, and selection
 * -1. The `on_change` and `on_submit` callback ids are wrapped in closures that already carry
 * `node.id`, so the dispatcher only has to pass the text. A zero id gives a null closure, and then
 * nothing is sent. Both closures call `sendTextChangeEvent`, so a submit differs from a change
 * only by its callback id.
 */
package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Reads a text input node's props. `sync_mode` is `live` (each change, after `debounce_ms` of quiet
 * when set) or `blur` (only on blur and submit). `keyboard`: text, email, number, decimal, phone,
 * url; `return_key`: done, go, next, search, send; `capitalize`: none, sentences, words, characters.
 */
internal fun parseTextInputProps(node: NativeUINode): TextInputProps {
    val p = node.props
    // This id is read once and used twice: it is kept as `onChangeCb` and captured by the
    // `dispatchChange` closure.
    val onChange = p.getCallbackId("on_change")
    // There is no separate field for this id; it exists only inside `dispatchSubmit`.
    val onSubmit = p.getCallbackId("on_submit")
    // For example, `debounce_ms` 300 becomes 300L, and the dispatcher waits that long after the
    // last keystroke before sending. A value of 0 sends each change at once.
    return TextInputProps(
        serverValue = p.getString("value"),
        placeholder = p.getString("placeholder"),
        label = p.getString("label"),
        supporting = p.getString("supporting"),
        prefix = p.getString("prefix"),
        suffix = p.getString("suffix"),
        leadingIcon = p.getString("leading_icon"),
        trailingIcon = p.getString("trailing_icon"),
        fontName = p.getString("font"),
        lineHeightPx = p.getFloat("line_height_px"),
        lineHeight = p.getFloat("line_height"),
        textSize = p.getFloat("font_size", 16f),
        size = p.getString("size", "md"),
        disabled = p.getBool("disabled"),
        readOnly = p.getBool("read_only"),
        isError = p.getBool("is_error"),
        loading = p.getBool("loading"),
        secure = p.getBool("secure"),
        singleLine = p.getBool("single_line", true),
        maxLines = p.getInt("max_lines", Int.MAX_VALUE),
        minLines = p.getInt("min_lines", 1),
        maxLength = p.getInt("max_length"),
        keepFocusOnSubmit = p.getBool("keep_focus_on_submit"),
        nextFocus = p.getString("next_focus"),
        focusRef = p.getString("focus_ref"),
        autofocus = p.getBool("autofocus"),
        contentType = p.getString("content_type"),
        a11yLabel = p.getString("a11y_label"),
        a11yHint = p.getString("a11y_hint"),
        keyboard = p.getString("keyboard"),
        returnKey = p.getString("return_key"),
        capitalize = p.getString("capitalize"),
        autocorrect = p.getBool("autocorrect", true),
        selectionStart = p.getInt("selection_start", -1),
        selectionEnd = p.getInt("selection_end", -1),
        onChangeCb = onChange,
        onBlurCb = p.getCallbackId("on_blur"),
        onSelectionChangeCb = p.getCallbackId("on_selection_change"),
        selectionDebounceMs = p.getInt("selection_debounce_ms").toLong(),
        syncMode = p.getString("sync_mode", "live"),
        debounceMs = p.getInt("debounce_ms").toLong(),
        dispatchChange = if (onChange == 0) null else { t -> NativeUIBridge.sendTextChangeEvent(onChange, node.id, t) },
        dispatchSubmit = if (onSubmit == 0) null else { t -> NativeUIBridge.sendTextChangeEvent(onSubmit, node.id, t) },
    )
}
