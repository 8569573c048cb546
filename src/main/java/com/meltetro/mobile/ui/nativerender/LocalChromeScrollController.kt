package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.compositionLocalOf

/** The screen's chrome scroll controller; null outside a screen. */
val LocalChromeScrollController = compositionLocalOf<ChromeScrollController?> { null }
