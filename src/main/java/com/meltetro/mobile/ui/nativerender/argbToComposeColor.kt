package com.meltetro.mobile.ui.nativerender

import androidx.compose.ui.graphics.Color

/** An ARGB int as a Compose colour; callers treat 0 as unset before calling. */
fun argbToComposeColor(argb: Int): Color = Color(argb)
