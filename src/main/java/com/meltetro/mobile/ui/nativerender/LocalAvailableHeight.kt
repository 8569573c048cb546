package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.compositionLocalOf

/** Height in dp the screen leaves for content; 0 = unknown, measure instead. */
val LocalAvailableHeight = compositionLocalOf { 0f }
