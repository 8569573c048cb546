package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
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
 * Checkbox: a box `checked` as PHP says, with its `label` beside it; a tap on either flips it and
 * sends the new state through `on_change`. `disabled` greys it out and sends nothing.
 * `a11y_label` / `a11y_hint` describe it.
 */
internal object CheckboxRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val label = props.getString("label")
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        // Keyed on node.id and the value PHP sent: a new tree still carrying that value keeps the
        // user's choice, and only a value PHP changes replaces it (TabRowRenderer's echo rule).
        val fromPhp = props.getBool("checked")
        var checked by remember(node.id, fromPhp) { mutableStateOf(fromPhp) }
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // The whole row is the toggle, so the label is a tap target too.
        Row(
            modifier
                .toggleable(checked, enabled = !disabled, role = Role.Checkbox) { v ->
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    checked = v
                    NativeUIBridge.sendCheckboxChangeEvent(onChange, node.id, v)
                }
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked = checked, onCheckedChange = null, enabled = !disabled)
            if (label.isNotEmpty()) Text(label, color = theme.onSurface, fontFamily = nuiDefaultFontFamily())
        }
    }
}
