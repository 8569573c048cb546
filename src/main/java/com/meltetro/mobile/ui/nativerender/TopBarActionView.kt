package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.plugins.native_ui.ui.nuiDefaultFontFamily

/**
 * One `top_bar_action` node: an icon button (or a text button when it has no icon) in the app
 * bar, or a menu entry when drawn inside a menu. A tap sends its `on_press`; a menu entry then
 * closes its menu.
 */
@Composable
fun TopBarActionView(action: NativeUINode) {
    val menu = LocalMenuItemCtx.current
    val icon = action.props.getString("icon")
    val label = action.props.getString("label")
    val description = action.props.getString("a11y_label").ifEmpty { label }
    val enabled = !action.props.getBool("disabled")
    val onClick = {
        KeyboardFocusPolicy.dismissForInteractiveTap()
        NativeUIBridge.sendPressEvent(action.props.getCallbackId("on_press"), action.id)
        menu?.onItemSelected?.invoke()
        Unit
    }
    when {
        menu != null -> DropdownMenuItem(
            text = { Text(label, fontFamily = nuiDefaultFontFamily()) },
            onClick = onClick,
            enabled = enabled,
            leadingIcon = if (icon.isNotEmpty()) ({ MaterialIcon(icon, null) }) else null,
        )
        icon.isNotEmpty() -> IconButton(onClick = onClick, enabled = enabled) { MaterialIcon(icon, description.ifEmpty { null }) }
        // In the bar's action colour, as icon actions are, so the nav text colour applies.
        else -> TextButton(onClick = onClick, enabled = enabled, colors = ButtonDefaults.textButtonColors(contentColor = LocalContentColor.current)) {
            Text(label, fontFamily = nuiDefaultFontFamily())
        }
    }
}
