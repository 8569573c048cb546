/*
 * Draws the trailing accessory of a list row as an immutable composable lambda object whose
 * constructor fields come from the row's node. Each recomposition branches on effectiveType. The
 * checkbox and switch keep their live checked state in Compose and report each change to the host
 * through NativeUIBridge. The icon button either opens a local menu built from child nodes through
 * RenderNode or sends a press event. A value of 0 means "not set" for colors and callback ids.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode

/**
 * Trailing accessory for list rows: text, icon, checkbox, switch or icon button
 * (optionally opening a menu). Unknown types render nothing.
 */
internal class ListItemTrailingContent(
    private val effectiveType: String,
    private val effectiveValue: String,
    private val iconColor: Int,
    private val textStyle: String,
    private val textColor: Int,
    private val nodeId: Int,
    private val checkedInitial: Boolean,
    private val onChangeCb: Int,
    private val disabled: Boolean,
    private val hasMenu: Boolean,
    private val onPressCb: Int,
    private val iconButtonDescription: String,
    private val menuItems: List<NativeUINode>,
) : @Composable () -> Unit {
    /**
     * Renders the accessory selected by effectiveType; the list row calls it from its trailing
     * slot's lambda.
     */
    @Composable
    override fun invoke() {
        // Unknown types match no branch, so nothing is drawn. For colors, 0 gives
        // Color.Unspecified so the ambient or theme color applies; any other Int is read as ARGB,
        // so 0xFF000000.toInt() gives opaque black. Because 0 is the sentinel, fully transparent
        // black cannot be requested.
        when (effectiveType) {
            "text" -> Text(
                text = effectiveValue,
                fontFamily = nuiDefaultFontFamily(),
                color = if (textColor != 0) Color(textColor) else Color.Unspecified,
                style = if (textStyle == "headline") MaterialTheme.typography.bodyLarge else LocalTextStyle.current,
            )

            "icon" -> {
                // A plain icon gets no content description here, unlike the icon button branches.
                MaterialIcon(
                    name = effectiveValue,
                    size = 24.dp,
                    color = if (iconColor != 0) Color(iconColor) else Color.Unspecified,
                )
            }

            "checkbox" -> {
                // Keying remember on nodeId and checkedInitial resets the box when the host sends
                // a new initial value. Otherwise the user's tap stays in effect across
                // recompositions, without waiting for the host to confirm it.
                var checked by remember(nodeId, checkedInitial) { mutableStateOf(checkedInitial) }
                Checkbox(
                    checked = checked,
                    enabled = !disabled,
                    onCheckedChange = { v ->
                        // Apply the new value locally right away, then notify PHP.
                        KeyboardFocusPolicy.dismissForInteractiveTap()
                        checked = v
                        if (onChangeCb != 0) {
                            // The callback id and nodeId let the host route the event, and v
                            // carries the new checked value.
                            NativeUIBridge.sendCheckboxChangeEvent(onChangeCb, nodeId, v)
                        }
                    },
                )
            }

            "switch" -> {
                // Live toggle state is kept Compose-side; the remember keys reset
                // it only when the node identity or the initial value change.
                var on by remember(nodeId, checkedInitial) { mutableStateOf(checkedInitial) }
                Switch(
                    checked = on,
                    onCheckedChange = { v ->
                        KeyboardFocusPolicy.dismissForInteractiveTap()
                        on = v
                        if (onChangeCb != 0) {
                            // Switches use a separate toggle event from the checkbox's change
                            // event, even though both carry the same callback id, node id and
                            // value.
                            NativeUIBridge.sendToggleChangeEvent(onChangeCb, nodeId, v)
                        }
                    },
                    enabled = !disabled,
                )
            }

            "icon_button" -> {
                // When hasMenu is true, onPressCb is never sent; tapping the button only opens the
                // menu.
                if (hasMenu) {
                    // Menu expansion is local UI state; the button and its menu
                    // share a Box so the menu anchors to the button.
                    var expanded by remember { mutableStateOf(false) }
                    Box {
                        IconButton(
                            onClick = { expanded = true },
                            enabled = !disabled,
                        ) {
                            // This is the same icon as the plain button, with the description
                            // passed so accessibility services can announce it.
                            MaterialIcon(
                                name = effectiveValue,
                                contentDescription = iconButtonDescription,
                                size = 24.dp,
                                color = if (iconColor != 0) Color(iconColor) else Color.Unspecified,
                            )
                        }
                        // Each child is drawn by RenderNode with no inherited color. Its
                        // MenuItemCtx closes the menu once any item is selected, and onDismiss
                        // covers closing it by tapping outside.
                        ExpressiveMenu(
                            expanded = expanded,
                            onDismiss = { expanded = false },
                            content = {
                                menuItems.forEach { child ->
                                    RenderNode(
                                        node = child,
                                        inheritedColor = 0L,
                                        menuItemCtx = MenuItemCtx(
                                            onItemSelected = { expanded = false },
                                        ),
                                    )
                                }
                            },
                        )
                    }
                } else {
                    // The button stays enabled even when onPressCb is 0. A tap then does nothing,
                    // not even dismissing the keyboard.
                    IconButton(
                        onClick = {
                            if (onPressCb != 0) {
                                KeyboardFocusPolicy.dismissForInteractiveTap()
                                // A press event carries only the callback id and node id, with no
                                // value.
                                NativeUIBridge.sendPressEvent(onPressCb, nodeId)
                            }
                        },
                        enabled = !disabled,
                    ) {
                        MaterialIcon(
                            name = effectiveValue,
                            contentDescription = iconButtonDescription,
                            size = 24.dp,
                            color = if (iconColor != 0) Color(iconColor) else Color.Unspecified,
                        )
                    }
                }
            }
        }
    }
}
