package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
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
 * A single radio button, `selected` as PHP says, with its `label` beside it. A tap on either
 * selects it and sends its `value` through `on_change` (a select change, as from a radio group);
 * PHP unselects the others. `disabled` greys it out and sends nothing. `a11y_label` /
 * `a11y_hint` describe it.
 */
internal object RadioRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val label = props.getString("label")
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        // Keyed on node.id and the value PHP sent: a new tree still carrying that value keeps the
        // user's choice, and only a value PHP changes replaces it (TabRowRenderer's echo rule).
        val fromPhp = props.getBool("selected")
        var selected by remember(node.id, fromPhp) { mutableStateOf(fromPhp) }
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        Row(
            modifier
                .selectable(selected, enabled = !disabled, role = Role.RadioButton) {
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    selected = true
                    NativeUIBridge.sendSelectChangeEvent(onChange, node.id, props.getString("value"))
                }
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(selected = selected, onClick = null, enabled = !disabled)
            if (label.isNotEmpty()) Text(label, color = theme.onSurface, fontFamily = nuiDefaultFontFamily())
        }
    }
}
