/*
 * Draws a Material button whose container and content colours are picked from the plugin theme by
 * `variant`, and only the outlined variant gets a 1 dp outline border. A tap first dismisses the
 * keyboard through the focus policy, then sends a press event with the node id to PHP. While
 * `disabled` is set, the button is disabled and does not call onClick.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Button: `label` with an optional leading `icon`; `variant` "filled" (default), "tonal",
 * "outlined" or "text". A tap sends `on_press`; `disabled` greys it out and sends nothing.
 * `a11y_label` / `a11y_hint` describe it; width mode 2 fills the width.
 */
internal object ButtonRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val label = props.getString("label")
        val icon = props.getString("icon")
        val variant = props.getString("variant")
        val onPress = props.getCallbackId("on_press")
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Any unknown or empty variant falls to filled. "text" shares outlined's transparent
        // container and primary content and differs only in having no border.
        val (container, content) = when (variant) {
            "outlined", "text" -> Color.Transparent to theme.primary
            "tonal" -> theme.surfaceVariant to theme.onSurfaceVariant
            else -> theme.primary to theme.onPrimary
        }
        Button(
            onClick = {
                KeyboardFocusPolicy.dismissForInteractiveTap()
                NativeUIBridge.sendPressEvent(onPress, node.id)
            },
            modifier = modifier
                .then(if (node.layout?.widthMode == 2) Modifier.fillMaxWidth() else Modifier)
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            enabled = !props.getBool("disabled"),
            colors = ButtonDefaults.buttonColors(containerColor = container, contentColor = content),
            border = if (variant == "outlined") BorderStroke(1.dp, theme.outline) else null,
        ) {
            if (icon.isNotEmpty()) MaterialIcon(icon, size = ButtonDefaults.IconSize)
            // The spacer appears only when both an icon and a label are shown; with neither, the
            // button has no content.
            if (icon.isNotEmpty() && label.isNotEmpty()) Spacer(Modifier.width(ButtonDefaults.IconSpacing))
            if (label.isNotEmpty()) Text(label, fontFamily = nuiDefaultFontFamily())
        }
    }
}
