/*
 * Renders a popover node as a Compose Popup that shows while the node's "visible" prop is true and
 * the user has not dismissed it. Props are read on each composition. A remembered position
 * provider is rebuilt only when the placement, the system bar insets or the gap change. A local
 * dismissed flag hides the popup after a dismiss request until "visible" turns false again, and
 * the dismissal is reported through the bridge when a callback id is set.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import com.meltetro.plugins.native_ui.NativeUITheme

internal object PopoverRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val visible = node.props.getBool("visible")
        val onDismiss = node.props.getCallbackId("on_dismiss")
        // Only the exact value "bottom" places the popover below; the default "top" and any other
        // string place it above.
        val isBelow = node.props.getString("placement", "top") == "bottom"
        val a11yLabel = node.props.getString("a11y_label")
        // Survives recomposition and hides the popup immediately on dismiss, without waiting for
        // the host to set visible to false.
        var dismissed by remember { mutableStateOf(false) }

        // Reset the dismissed flag once the popover is hidden so it can show again.
        LaunchedEffect(visible) {
            if (!visible) dismissed = false
        }

        val density = LocalDensity.current
        val statusTop = WindowInsets.statusBars.getTop(density)
        val navBottom = WindowInsets.navigationBars.getBottom(density)
        // An 8 dp gap converted to pixels, for example 16 px at density 2.0.
        val gapPx = with(density) { 8.dp.roundToPx() }
        // Keyed on every input, so a new provider is built only when one of them changes, such as
        // when the insets change on rotation.
        val verticalPlacement = remember(isBelow, statusTop, navBottom, gapPx) {
            AboveOrBelow(prefersBelow = isBelow, gap = gapPx, topInset = statusTop, bottomInset = navBottom)
        }

        // Positioned above or below the anchor depending on the `placement` prop.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // Both conditions must hold, so after a dismissal the popup stays hidden even while
            // visible is still true.
            if (visible && !dismissed) {
                // Colours follow the system dark mode setting rather than an app-level theme.
                val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
                // A focusable popup receives back presses and outside taps, which call
                // onDismissRequest. A callback id of 0 means no listener, so no event is sent.
                Popup(
                    popupPositionProvider = verticalPlacement,
                    onDismissRequest = {
                        dismissed = true
                        if (onDismiss != 0) NativeUIBridge.sendSheetDismissEvent(onDismiss, node.id)
                    },
                    properties = PopupProperties(focusable = true),
                ) {
                    Surface(
                        shape = RoundedCornerShape(24.dp),
                        color = tokens.surface,
                        contentColor = tokens.onSurface,
                        tonalElevation = 0.dp,
                        shadowElevation = 6.dp,
                        border = BorderStroke(1.dp, tokens.outlineVariant),
                    ) {
                        // An empty label adds no semantics node.
                        Column(
                            modifier = if (a11yLabel.isNotEmpty())
                                Modifier.semantics { contentDescription = a11yLabel }
                            else Modifier,
                        ) {
                            // Children render top to bottom in list order.
                            node.children.forEach { child -> RenderNode(child) }
                        }
                    }
                }
            }
        }
    }

}
