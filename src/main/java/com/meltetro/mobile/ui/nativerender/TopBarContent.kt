package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** Top app bar for non–search tabs, or nothing. */
private class TopBarContent(
    private val hasNavBar: Boolean,
    private val hideNavBar: Boolean,
    private val isOnSearchTab: Boolean,
    private val navBgArgb: Int,
    private val navTextArgb: Int,
    private val useLargeTitle: Boolean,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val titleNode: NativeUINode?,
    private val navSubtitle: String,
    private val navTitle: String,
    private val navChromeFontFamily: FontFamily,
    private val navBack: Boolean,
    private val reservesNavigationBarSlot: Boolean,
    private val actions: List<NativeUINode>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // No app bar when the nav bar is absent, hidden, or the search tab is active.
        if (!hasNavBar || hideNavBar || isOnSearchTab) return
        val titleContent: @Composable () -> Unit = {
            TitleContent(titleNode, navSubtitle, navTitle, navChromeFontFamily, useLargeTitle)
        }
        val navigationIconContent: @Composable () -> Unit = {
            NavIconContent(navBack, reservesNavigationBarSlot)
        }
        // An ARGB of 0 means unset, so the theme defaults apply; fully transparent black cannot be
        // chosen as a background.
        val colors = if (navBgArgb != 0) {
            val bg = argbToComposeColor(navBgArgb)
            // Without an explicit text color, the foreground falls back to white over the custom
            // background.
            val fg = if (navTextArgb != 0) argbToComposeColor(navTextArgb) else Color.White
            // The scrolled color repeats the background, so the bar keeps one color when content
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
        // Both variants share the title, navigation icon and colors; only the bar type and the
        // actions builder differ.
        if (useLargeTitle) {
            LargeTopAppBar(
                title = titleContent,
                navigationIcon = navigationIconContent,
                actions = LargeTopBarActions(actions),
                colors = colors,
                scrollBehavior = scrollBehavior,
            )
        } else {
            TopAppBar(
                title = titleContent,
                navigationIcon = navigationIconContent,
                actions = TopBarActions(actions),
                colors = colors,
                scrollBehavior = scrollBehavior,
            )
        }
    }
}
