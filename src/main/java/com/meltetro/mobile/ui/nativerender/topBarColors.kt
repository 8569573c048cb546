/*
 * Builds the top app bar colours from the nav ARGB pair: a set background fills both the resting
 * and scrolled container, with the text colour (white when unset) on the nav icon, title and
 * actions; an unset background keeps Material's defaults and ignores the text colour.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The top app bar's colours for the nav ARGBs; [TopBarContent] and the search tab's bar share them. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun topBarColors(navBgArgb: Int, navTextArgb: Int): TopAppBarColors =
    if (navBgArgb != 0) {
        val bg = argbToComposeColor(navBgArgb)
        val fg = if (navTextArgb != 0) argbToComposeColor(navTextArgb) else Color.White
        // The scrolled colour matches the resting one, so the bar keeps its colour when content
        // scrolls under it.
        TopAppBarDefaults.topAppBarColors(
            containerColor = bg,
            scrolledContainerColor = bg,
            navigationIconContentColor = fg,
            titleContentColor = fg,
            actionIconContentColor = fg,
        )
    } else {
        TopAppBarDefaults.topAppBarColors()
    }
