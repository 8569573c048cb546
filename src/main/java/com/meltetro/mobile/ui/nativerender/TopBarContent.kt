/*
 * Builds the screen's top app bar, choosing LargeTopAppBar or TopAppBar by useLargeTitle. The
 * title, navigation icon, colors and actions are handed to TitleContent, NavIconContent,
 * topBarColors and the action wrappers. Both variants receive the same scroll behavior, so the bar
 * responds to content scrolling.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

/** Top app bar for non–search tabs, or nothing. */
@OptIn(ExperimentalMaterial3Api::class)
internal class TopBarContent(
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
        // TitleContent also gets useLargeTitle, the same flag that picks the bar variant below.
        val titleContent: @Composable () -> Unit = {
            TitleContent(titleNode, navSubtitle, navTitle, navChromeFontFamily, useLargeTitle)
        }
        val navigationIconContent: @Composable () -> Unit = {
            NavIconContent(navBack, reservesNavigationBarSlot)
        }
        // The colors are computed once and shared by both bar variants.
        val colors = topBarColors(navBgArgb, navTextArgb)
        // Both branches use the same actions list, wrapped in LargeTopBarActions for the large bar
        // and TopBarActions for the regular bar.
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
