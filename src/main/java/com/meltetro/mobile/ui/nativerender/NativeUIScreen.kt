package com.meltetro.mobile.ui.nativerender

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontFamily
import com.meltetro.plugins.native_ui.NativeUIChrome
import com.meltetro.plugins.native_ui.NativeUITheme
import com.meltetro.plugins.native_ui.ui.nuiDefaultFontFamily

/**
 * The screen: the active level of [coordinator] with its chrome — the top app bar (on the search
 * tab, the bar with the inline search field), the bottom tabs, and the level's content inside an
 * animated transition (`NativeUI.Transition.Set` picks it). Back, the system's or the bar's arrow,
 * returns to the previous level. Colours follow [NativeUITheme]; bar colours and fonts not given
 * by the screen come from `NativeUI.TopBar.Set` / `NativeUI.BottomBar.Set` ([NativeUIChrome]).
 *
 * Props of the root (`screen`) node:
 * - `title`, `subtitle`: the bar's title; a `top_bar_title` child replaces both.
 * - `large_title`: a large bar that collapses as the content scrolls.
 * - `hide_bar`: no top bar.
 * - `nav_bg_color`, `nav_text_color`: the bar's colours.
 * - `reserve_back_slot`: keeps the back button's space on a screen without back.
 * - `on_search`, `search_placeholder`, `search_debounce_ms` (default 300): on the search tab, a
 *   titled screen with `on_search` shows the search field under the bar; the query goes to
 *   `on_search` as a text change of the root node.
 *
 * Children besides the page content: `top_bar_action` (bar actions), `top_bar_title`, hosted
 * overlays ([NativeRootHostRegistry]), and `bottom_bar` (props `active_color`, `text_color`) whose
 * `tab` children are the bottom tabs: `label`, `icon`, `badge`, `news`, `hidden`, `uri` (the screen
 * the tab shows) and `search` (the search tab). A `bottom_bar` without tabs draws its first child.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NativeUIScreen(coordinator: NavigationCoordinator) {
    val dark = isSystemInDarkTheme()
    val tokens = if (dark) NativeUITheme.dark else NativeUITheme.light
    val colorScheme = (if (dark) darkColorScheme() else lightColorScheme()).copy(
        primary = tokens.primary,
        onPrimary = tokens.onPrimary,
        background = tokens.background,
        surface = tokens.surface,
        onSurface = tokens.onSurface,
        surfaceVariant = tokens.surfaceVariant,
        onSurfaceVariant = tokens.onSurfaceVariant,
        outline = tokens.outline,
        outlineVariant = tokens.outlineVariant,
        error = tokens.destructive,
    )
    MaterialTheme(colorScheme = colorScheme) {
        KeyboardFocusPolicy.attach(LocalFocusManager.current, LocalSoftwareKeyboardController.current)
        BackHandler(enabled = coordinator.canGoBack) { coordinator.back() }
        val activeUri = coordinator.activeUri
        val root = coordinator.rootNodeCache[activeUri]
        val props = root?.props ?: GenericProps()
        val children = root?.children.orEmpty()

        val useLargeTitle = props.getBool("large_title")
        val scrollBehavior = if (useLargeTitle) TopAppBarDefaults.exitUntilCollapsedScrollBehavior() else TopAppBarDefaults.pinnedScrollBehavior()
        val navFont = NativeUIChrome.topBarFont ?: nuiDefaultFontFamily() ?: FontFamily.Default
        // The screen's colours win over the app-wide ones; 0 leaves the theme's.
        val navBgArgb = props.getColor("nav_bg_color", 0).takeIf { it != 0 } ?: NativeUIChrome.topBarBgArgb
        val navTextArgb = props.getColor("nav_text_color", 0).takeIf { it != 0 } ?: NativeUIChrome.topBarTextArgb
        val navTitle = props.getString("title")
        val navSubtitle = props.getString("subtitle")
        val titleNode = children.firstOrNull { it.type == "top_bar_title" }
        val actions = children.filter { it.type == "top_bar_action" }
        val navBack = coordinator.canGoBack
        val hideNavBar = props.getBool("hide_bar")
        val reservesSlot = props.getBool("reserve_back_slot")
        val hasTitle = navTitle.isNotEmpty() || titleNode != null

        val bottomBar = children.firstOrNull { it.type == "bottom_bar" }
        val tabs = bottomBar?.children.orEmpty().filter { it.type == "tab" }
        val selection = remember { mutableIntStateOf(0) }
        val isOnSearchTab = tabs.getOrNull(selection.intValue)?.props?.getBool("search") == true
        val activateTabAt: (Int) -> Unit = { index ->
            KeyboardFocusPolicy.dismissForInteractiveTap()
            selection.intValue = index
            tabs[index].props.getString("uri").takeIf { it.isNotEmpty() }?.let(coordinator::switchTab)
        }

        val levelPaddings = remember { HashMap<String, PaddingValues>() }
        val levelNodes = remember { HashMap<String, NativeUINode>() }

        CompositionLocalProvider(LocalNavigationCoordinator provides coordinator) {
            Scaffold(
                topBar = {
                    TopBarContent(
                        hasTitle || actions.isNotEmpty() || navBack, hideNavBar, isOnSearchTab, navBgArgb, navTextArgb,
                        useLargeTitle, scrollBehavior, titleNode, navSubtitle, navTitle, navFont, navBack, reservesSlot, actions,
                    )()
                    if (isOnSearchTab && root != null) {
                        NavBarSection(
                            hideNavBar,
                            if (navBgArgb != 0) argbToComposeColor(navBgArgb) else MaterialTheme.colorScheme.surface,
                            useLargeTitle,
                            { TitleContent(titleNode, navSubtitle, navTitle, navFont, useLargeTitle) },
                            { NavIconContent(navBack, reservesSlot) },
                            topBarColors(navBgArgb, navTextArgb),
                            scrollBehavior,
                            props.has("on_search"),
                            hasTitle,
                            props.getString("search_placeholder"),
                            props.getCallbackId("on_search"),
                            root,
                            props.getInt("search_debounce_ms", 300),
                            actions,
                        )()
                    }
                },
                bottomBar = {
                    val entries = tabs.withIndex().filter { !it.value.props.getBool("hidden") }.map { it.index to it.value }
                    val barProps = bottomBar?.props ?: GenericProps()
                    if (entries.isNotEmpty()) {
                        val content = NavigationBarContent(
                            entries, activateTabAt, selection,
                            NativeUIChrome.bottomBarFont ?: nuiDefaultFontFamily() ?: FontFamily.Default,
                            barProps.getColor("active_color", 0).takeIf { it != 0 } ?: NativeUIChrome.bottomBarActiveArgb,
                            barProps.getColor("text_color", 0).takeIf { it != 0 } ?: NativeUIChrome.bottomBarTextArgb,
                        )
                        NavigationBar { content(this) }
                    } else {
                        bottomBar?.children?.firstOrNull()?.let { NodeContent(it)() }
                    }
                },
            ) { padding ->
                BoxWithConstraints {
                    val available = maxHeight - padding.calculateTopPadding() - padding.calculateBottomPadding()
                    CompositionLocalProvider(LocalAvailableHeight provides available.value) {
                        AnimatedContent(
                            targetState = activeUri,
                            transitionSpec = {
                                val back = coordinator.wentBack
                                when (NativeUIChrome.transition) {
                                    "none" -> EnterTransition.None togetherWith ExitTransition.None
                                    "fade" -> fadeIn() togetherWith fadeOut()
                                    else -> slideInHorizontally { if (back) -it else it } togetherWith
                                        slideOutHorizontally { if (back) it else -it }
                                }
                            },
                            label = "screen",
                        ) { levelUri ->
                            // Every tree reaches the scaffold through the coordinator's cache, so
                            // there is no other tree to fall back on.
                            ScreenTransitionContent(
                                useLargeTitle, scrollBehavior, activeUri, levelPaddings, padding,
                                coordinator, levelNodes, activeUri, null,
                            )(this, levelUri)
                        }
                    }
                    for (child in children) if (NativeRootHostRegistry.consumes(child.type)) NodeView(child)
                }
            }
        }
    }
}
