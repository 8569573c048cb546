package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NavigationBarContent

/**
 * A `bottom_nav` node: a Material 3 navigation bar of its `tab` children (`label`, `icon`,
 * `badge`, `news`, `hidden`), `value` being the selected index. A tap selects the tab and sends
 * `on_change` with its index; `active_color` / `text_color` colour the items.
 */
internal object BottomNavRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val value = props.getInt("value")
        val onChange = props.getCallbackId("on_change")
        val selection = remember(node.id) { mutableIntStateOf(value) }
        val lastValue = remember(node.id) { mutableIntStateOf(value) }
        // Only a value that moved away from the last one seen or sent moves the selection, so an
        // echo of the user's tap leaves it alone.
        LaunchedEffect(value) {
            if (value != lastValue.intValue) {
                selection.intValue = value
                lastValue.intValue = value
            }
        }
        val entries = node.children.filter { it.type == "tab" }.withIndex()
            .filter { !it.value.props.getBool("hidden") }.map { it.index to it.value }
        val content = NavigationBarContent(
            entries,
            { index ->
                KeyboardFocusPolicy.dismissForInteractiveTap()
                selection.intValue = index
                lastValue.intValue = index
                NativeUIBridge.sendTabChangeEvent(onChange, node.id, index)
            },
            selection,
            nuiDefaultFontFamily() ?: FontFamily.Default,
            props.getColor("active_color", 0),
            props.getColor("text_color", 0),
        )
        NavigationBar(modifier) { content(this) }
    }
}
