package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.LocalNavigationCoordinator
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * A `side_nav` node: a modal navigation drawer over the whole window while `visible`. Its entries
 * are its `tab` children (`label`, `icon`, `badge`, `uri`), `value` being the selected one. An
 * entry tap sends `on_change` with the entry's index, closes the drawer and opens its `uri` as a
 * new level; the user closing the drawer (an entry tap, scrim, swipe, back) sends `on_dismiss`.
 */
internal object SideNavRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val visible = props.getBool("visible")
        val value = props.getInt("value")
        val onChange = props.getCallbackId("on_change")
        val onDismiss = props.getCallbackId("on_dismiss")
        val coordinator = LocalNavigationCoordinator.current
        // Closed by the user: shut at once, though PHP may still report it visible.
        var dismissed by remember(node.id) { mutableStateOf(false) }
        LaunchedEffect(visible) { if (!visible) dismissed = false }
        var selected by remember(node.id) { mutableIntStateOf(value) }
        var lastValue by remember(node.id) { mutableIntStateOf(value) }
        LaunchedEffect(value) {
            if (value != lastValue) {
                selected = value
                lastValue = value
            }
        }
        val open = visible && !dismissed
        val drawer = rememberDrawerState(DrawerValue.Closed)
        LaunchedEffect(open) { if (open) drawer.open() else drawer.close() }
        // An open drawer heading shut while it should stay open is the user closing it.
        val keepOpen by rememberUpdatedState(open)
        val userClosed by rememberUpdatedState {
            dismissed = true
            NativeUIBridge.sendSheetDismissEvent(onDismiss, node.id)
        }
        LaunchedEffect(drawer) {
            snapshotFlow { drawer.targetValue }.collect {
                if (it == DrawerValue.Closed && drawer.currentValue == DrawerValue.Open && keepOpen) userClosed()
            }
        }
        // Stays until the closing slide has finished.
        if (!open && drawer.currentValue == DrawerValue.Closed && !drawer.isAnimationRunning) return
        Popup(popupPositionProvider = WindowOrigin, onDismissRequest = { userClosed() }, properties = PopupProperties(focusable = true)) {
            ModalNavigationDrawer(
                drawerContent = {
                    ModalDrawerSheet {
                        node.children.filter { it.type == "tab" }.forEachIndexed { index, entry ->
                            val icon = entry.props.getString("icon")
                            val badge = entry.props.getString("badge")
                            NavigationDrawerItem(
                                label = { Text(entry.props.getString("label"), fontFamily = nuiDefaultFontFamily()) },
                                selected = index == selected,
                                onClick = {
                                    KeyboardFocusPolicy.dismissForInteractiveTap()
                                    selected = index
                                    lastValue = index
                                    NativeUIBridge.sendTabChangeEvent(onChange, node.id, index)
                                    userClosed()
                                    entry.props.getString("uri").takeIf { it.isNotEmpty() }?.let { coordinator?.open(it) }
                                },
                                icon = if (icon.isNotEmpty()) ({ MaterialIcon(icon, null) }) else null,
                                badge = if (badge.isNotEmpty()) ({ Text(badge, fontFamily = nuiDefaultFontFamily()) }) else null,
                                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding),
                            )
                        }
                    }
                },
                modifier = modifier.fillMaxSize(),
                drawerState = drawer,
            ) {}
        }
    }

    /** Places the drawer's popup at the window's top-left, so it covers the whole window. */
    private object WindowOrigin : PopupPositionProvider {
        override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize) = IntOffset.Zero
    }
}
