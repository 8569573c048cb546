/*
 * Draws a tappable header row with a title and a chevron, and beneath it the node's children in a
 * flex column that slides open or shut. The open state lives in local Compose state keyed on the
 * node id. A tap flips it and reports it to PHP. A LaunchedEffect adopts a new `expanded` prop
 * only when it differs from the last value sent or adopted, so PHP can still force the state.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.FlexContainer
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * `accordion` — a `title` header that expands or collapses the node's children on tap, reporting
 * the new state with `on_change` as a toggle. `expanded` is a controlled value: an echo of the
 * user's last tap does not undo it.
 */
internal object AccordionRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val onChange = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")
        val scheme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val value = props.getBool("expanded")
        // Both start from the prop and reset when the node id changes; lastSent holds the last
        // value either sent by a tap or taken from PHP.
        var expanded by remember(node.id) { mutableStateOf(value) }
        var lastSent by remember(node.id) { mutableStateOf(value) }
        // Adopt a value from PHP only when it moved away from the last one sent.
        LaunchedEffect(value) {
            // Example: PHP sends false and the user taps, so expanded and lastSent become true.
            // PHP then echoes true, which equals lastSent and changes nothing. A later false from
            // PHP differs and closes the accordion.
            if (value != lastSent) {
                expanded = value
                lastSent = value
            }
        }

        Column(modifier.nodeBox(node)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !disabled, role = Role.Button) {
                        KeyboardFocusPolicy.dismissForInteractiveTap()
                        expanded = !expanded
                        // Recorded before the event goes out, so the echoed prop is recognised as
                        // this tap rather than as a new command.
                        lastSent = expanded
                        NativeUIBridge.sendToggleChangeEvent(onChange, node.id, expanded)
                    }
                    .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint"))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = props.getString("title"),
                    color = scheme.onSurface,
                    fontFamily = nuiDefaultFontFamily(),
                    modifier = Modifier.weight(1f),
                )
                // The chevron follows the local state, not the prop, so it turns at once on a tap.
                MaterialIcon(if (expanded) "expand_less" else "expand_more", null, size = 24.dp, color = scheme.onSurfaceVariant)
            }
            AnimatedVisibility(visible = expanded, enter = expandVertically(), exit = shrinkVertically()) {
                val layout = node.layout
                // Children are laid out with the node's justify, align and gap, each 0 when the
                // node has no layout.
                FlexContainer(0, layout?.justify ?: 0, layout?.align ?: 0, layout?.gap ?: 0f, 0, node.children, Modifier.fillMaxWidth()) { child ->
                    NodeView(child)
                }
            }
        }
    }
}
