package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Toggle: a switch `checked` as PHP says, after its `label`; a tap on either flips it and sends
 * the new state through `on_change` (a toggle change, so PHP tells it from a checkbox).
 * `disabled` greys it out and sends nothing. `a11y_label` / `a11y_hint` describe it.
 */
internal object ToggleRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val label = props.getString("label")
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        // Keyed on node.id and the value PHP sent: a new tree still carrying that value keeps the
        // user's choice, and only a value PHP changes replaces it (TabRowRenderer's echo rule).
        val fromPhp = props.getBool("checked")
        var on by remember(node.id, fromPhp) { mutableStateOf(fromPhp) }
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        Row(
            modifier
                .toggleable(on, enabled = !disabled, role = Role.Switch) { v ->
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    on = v
                    NativeUIBridge.sendToggleChangeEvent(onChange, node.id, v)
                }
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (label.isNotEmpty()) {
                Text(label, Modifier.weight(1f, fill = false), color = theme.onSurface, fontFamily = nuiDefaultFontFamily())
            }
            Switch(checked = on, onCheckedChange = null, enabled = !disabled)
        }
    }
}
