package com.meltetro.plugins.native_ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontFamily

/**
 * The app-wide chrome style PHP sets through the chrome and transition bridge functions, read by
 * the screen scaffold. Colours are ARGB with 0 = unset; a null font is the theme's default font.
 */
object NativeUIChrome {
    var topBarFont by mutableStateOf<FontFamily?>(null)
    var topBarBgArgb by mutableIntStateOf(0)
    var topBarTextArgb by mutableIntStateOf(0)
    var bottomBarFont by mutableStateOf<FontFamily?>(null)
    var bottomBarActiveArgb by mutableIntStateOf(0)
    var bottomBarTextArgb by mutableIntStateOf(0)

    /** How the next level animates in: `slide`, `fade` or `none`. */
    var transition by mutableStateOf("slide")
}
