package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * `list_item` — a Material 3 [ListItem]: `headline`, `supporting` and `overline` texts, a leading
 * `icon` or `image`, and a trailing accessory (`trailing_type` text, icon, checkbox, switch or
 * icon_button with value `trailing`; `checked` and `on_change` for the two controls,
 * `on_trailing_press` for the button). With `has_menu` the trailing icon button opens a menu of the
 * item's `top_bar_action` children. A tap sends `on_press`, a long press `on_long_press`.
 */
internal object ListItemRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val headline = props.getString("headline")
        val supporting = props.getString("supporting")
        val overline = props.getString("overline")
        val icon = props.getString("icon")
        val image = props.getString("image")
        val disabled = props.getBool("disabled")
        val hasMenu = props.getBool("has_menu")
        val pressCb = props.getCallbackId("on_press")
        val longPressCb = props.getCallbackId("on_long_press")
        val scheme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        // A menu needs a button to open it, so a menu item without a trailing type gets one.
        val trailingType = props.getString("trailing_type").ifEmpty { if (hasMenu) "icon_button" else "" }
        val trailingValue = props.getString("trailing").ifEmpty { if (hasMenu) "more_vert" else "" }

        val trailing = ListItemTrailingContent(
            effectiveType = trailingType,
            effectiveValue = trailingValue,
            iconColor = props.getColor("trailing_icon_color", 0),
            textStyle = props.getString("trailing_text_style"),
            textColor = props.getColor("trailing_color", 0),
            nodeId = node.id,
            checkedInitial = props.getBool("checked"),
            onChangeCb = props.getCallbackId("on_change"),
            disabled = disabled,
            hasMenu = hasMenu,
            onPressCb = props.getCallbackId("on_trailing_press"),
            iconButtonDescription = props.getString("trailing_a11y_label"),
            menuItems = node.children.filter { it.type == "top_bar_action" },
        )

        ListItem(
            headlineContent = { Text(headline, fontFamily = nuiDefaultFontFamily()) },
            modifier = modifier
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint"))
                .pointerInput(node.id, disabled, pressCb, longPressCb, block = ClickModifierPointerInput(disabled, longPressCb, node, pressCb)),
            overlineContent = if (overline.isNotEmpty()) {
                // M3's overline slot already gives the label style and colour.
                { OverlineTextContent(centerSlots = false, props.getColor("overline_color", 0), overline).Content() }
            } else null,
            supportingContent = if (supporting.isNotEmpty()) {
                { Text(supporting, fontFamily = nuiDefaultFontFamily()) }
            } else null,
            leadingContent = when {
                icon.isNotEmpty() -> {
                    { MaterialIcon(icon, null, size = 24.dp) }
                }
                image.isNotEmpty() -> {
                    {
                        AsyncImage(
                            model = image,
                            contentDescription = null,
                            modifier = Modifier.size(40.dp).clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                else -> null
            },
            // Called from a lambda: a class cannot stand in for a composable function type at run time.
            trailingContent = if (trailingType.isNotEmpty()) ({ trailing() }) else null,
            colors = ListItemDefaults.colors(
                containerColor = Color.Transparent,
                headlineColor = scheme.onSurface,
                supportingColor = scheme.onSurfaceVariant,
                overlineColor = scheme.onSurfaceVariant,
            ),
        )
    }
}
