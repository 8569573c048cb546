package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Chip: `label` with an optional leading `icon`, drawn `selected` as PHP says. A tap sends
 * `on_press`; PHP answers with the new `selected`. `disabled` greys it out and sends nothing.
 */
internal object ChipRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val icon = props.getString("icon")
        val onPress = props.getCallbackId("on_press")
        FilterChip(
            selected = props.getBool("selected"),
            onClick = {
                KeyboardFocusPolicy.dismissForInteractiveTap()
                NativeUIBridge.sendPressEvent(onPress, node.id)
            },
            label = { Text(props.getString("label"), fontFamily = nuiDefaultFontFamily()) },
            modifier = modifier.nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            enabled = !props.getBool("disabled"),
            leadingIcon = if (icon.isEmpty()) null else {
                { MaterialIcon(icon, size = FilterChipDefaults.IconSize) }
            },
        )
    }
}
