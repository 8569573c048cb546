package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Button group: one joined button per `options` entry, the one equal to `value` selected. A tap
 * selects that button and sends its text through `on_change` (a select change); `disabled` sends
 * nothing. `a11y_label` / `a11y_hint` describe the group; width mode 2 fills the width.
 */
internal object ButtonGroupRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val options = props.getStringList("options")
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        // Keyed on node.id and the value PHP sent: a new tree still carrying that value keeps the
        // user's choice, and only a value PHP changes replaces it (TabRowRenderer's echo rule).
        val fromPhp = props.getString("value")
        var selected by remember(node.id, fromPhp) { mutableStateOf(fromPhp) }
        SingleChoiceSegmentedButtonRow(
            modifier
                .then(if (node.layout?.widthMode == 2) Modifier.fillMaxWidth() else Modifier)
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
        ) {
            options.forEachIndexed { index, option ->
                SegmentedButton(
                    selected = option == selected,
                    onClick = {
                        KeyboardFocusPolicy.dismissForInteractiveTap()
                        selected = option
                        NativeUIBridge.sendSelectChangeEvent(onChange, node.id, option)
                    },
                    shape = SegmentedButtonDefaults.itemShape(index, options.size),
                    enabled = !disabled,
                    label = { Text(option, fontFamily = nuiDefaultFontFamily()) },
                )
            }
        }
    }
}
