package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Line height: explicit [lineHeightPx], else [lineHeight] times [fontSize]; 0 means unset. */
internal fun nuiLineHeightUnit(lineHeightPx: Float, lineHeight: Float, fontSize: Float): TextUnit = when {
    lineHeightPx > 0f -> lineHeightPx.sp
    lineHeight > 0f -> (lineHeight * fontSize).sp
    else -> TextUnit.Unspecified
}
