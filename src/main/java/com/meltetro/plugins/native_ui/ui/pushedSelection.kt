package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.TextRange

/**
 * The selection for a value the host pushes: its `selection_start`/`selection_end` clamped to
 * [text], or the caret at the end when none is pushed.
 */
internal fun pushedSelection(p: TextInputProps, text: String): TextRange {
    if (p.selectionStart < 0) return TextRange(text.length)
    val start = p.selectionStart.coerceAtMost(text.length)
    val end = if (p.selectionEnd < 0) start else p.selectionEnd.coerceAtMost(text.length)
    return TextRange(start, end)
}
