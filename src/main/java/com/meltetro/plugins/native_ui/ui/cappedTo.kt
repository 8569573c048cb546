package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Cuts [value] to [maxLength] characters (≤ 0: no cap), clamping selection and composition. */
internal fun cappedTo(value: TextFieldValue, maxLength: Int): TextFieldValue {
    if (maxLength <= 0 || value.text.length <= maxLength) return value
    fun clamp(r: TextRange) = TextRange(r.start.coerceAtMost(maxLength), r.end.coerceAtMost(maxLength))
    return TextFieldValue(value.text.take(maxLength), clamp(value.selection), value.composition?.let(::clamp))
}
