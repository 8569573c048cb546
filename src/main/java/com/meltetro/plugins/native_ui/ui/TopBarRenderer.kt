package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.TopBarContent

/**
 * A `top_bar` node: the screen's top app bar drawn where it stands, from its props (`title`,
 * `subtitle`, `large_title`, `back`, text `color`; the style's background) and its
 * `top_bar_title` / `top_bar_action` children. Back goes through the activity's back path.
 */
internal object TopBarRenderer {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val large = props.getBool("large_title")
        val scrollBehavior = if (large) TopAppBarDefaults.exitUntilCollapsedScrollBehavior() else TopAppBarDefaults.pinnedScrollBehavior()
        Box(modifier) {
            TopBarContent(
                hasNavBar = true,
                hideNavBar = false,
                isOnSearchTab = false,
                navBgArgb = node.style?.bgColor ?: 0,
                navTextArgb = props.getColor("color", 0),
                useLargeTitle = large,
                scrollBehavior = scrollBehavior,
                titleNode = node.children.firstOrNull { it.type == "top_bar_title" },
                navSubtitle = props.getString("subtitle"),
                navTitle = props.getString("title"),
                navChromeFontFamily = nuiDefaultFontFamily() ?: FontFamily.Default,
                navBack = props.getBool("back"),
                reservesNavigationBarSlot = false,
                actions = node.children.filter { it.type == "top_bar_action" },
            )()
        }
    }
}
