package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Radio group: one radio row per `options` entry, the one equal to `value` selected. A tap on a
 * row selects it and sends its text through `on_change` (a select change, as from a select);
 * `disabled` greys the group out and sends nothing. `a11y_label` / `a11y_hint` describe it.
 */
internal object RadioGroupRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        // Keyed on node.id and the value PHP sent: a new tree still carrying that value keeps the
        // user's choice, and only a value PHP changes replaces it (TabRowRenderer's echo rule).
        val fromPhp = props.getString("value")
        var selected by remember(node.id, fromPhp) { mutableStateOf(fromPhp) }
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        Column(modifier.selectableGroup().nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint"))) {
            for (option in props.getStringList("options")) {
                Row(
                    Modifier.selectable(option == selected, enabled = !disabled, role = Role.RadioButton) {
                        KeyboardFocusPolicy.dismissForInteractiveTap()
                        selected = option
                        NativeUIBridge.sendSelectChangeEvent(onChange, node.id, option)
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = option == selected, onClick = null, enabled = !disabled)
                    Text(option, color = theme.onSurface, fontFamily = nuiDefaultFontFamily())
                }
            }
        }
    }
}
