package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders a `tab_row` node as Material 3 [PrimaryScrollableTabRow]. Only children of type
 * `tab` are rendered; a row without any renders nothing.
 *
 * Two state slots per tab_row, keyed by UITree node id:
 *
 *   - `selectedIndexState` — user-edited. The tap handler writes this immediately, so the
 *     selection shows up even when the page doesn't listen for `on_change`.
 *   - `lastSentValueState` — tracks the most recent wire-level value. A LaunchedEffect
 *     compares the incoming [value] prop against this, and only reloads
 *     `selectedIndexState` when the wire value has actually moved. This keeps user taps
 *     from being clobbered by re-renders that still carry the old bound value.
 */
object TabRowRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val value = node.props.getInt("value")
        val onChangeCb = node.props.getCallbackId("on_change")
        val a11yLabel = node.props.getString("a11y_label")
        val scheme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light

        val tabChildren = node.children.filter { it.type == "tab" }
        // Returning here skips the state slots, so tabs that appear later start from whatever
        // value is current then.
        if (tabChildren.isEmpty()) return

        // State slots keyed by node id so sibling tab_rows don't bleed state.
        val selectedIndexState = remember(node.id) { mutableStateOf(value) }
        // Both slots start from the current value and reset whenever node.id changes, so a new
        // node never inherits an old selection.
        val lastSentValueState = remember(node.id) { mutableStateOf(value) }

        // When the incoming wire value moves away from the last one seen, reposition the
        // selection to that index.
        LaunchedEffect(value) {
            // The effect reruns only when value changes, and acts only if it differs from the last
            // value seen. After a tap to tab 2, an echoed value of 2 matches and leaves the
            // selection alone; a later value of 1 moves it to tab 1.
            if (value != lastSentValueState.value) {
                selectedIndexState.value = value
                lastSentValueState.value = value
            }
        }

        // Optional accessibility label on the wrapping column.
        val a11yModifier = if (a11yLabel.isNotEmpty()) {
            modifier.semantics(mergeDescendants = false) { contentDescription = a11yLabel }
        } else modifier

        Column(
            modifier = a11yModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Clamping keeps an out-of-range value inside the tab range, so 5 with three tabs
            // selects index 2. The early return above guarantees size is at least 1; without it,
            // coerceIn(0, -1) would throw.
            PrimaryScrollableTabRow(
                selectedTabIndex = selectedIndexState.value
                    .coerceIn(0, tabChildren.size - 1),
                containerColor = Color.Transparent,
                contentColor = scheme.primary,
                edgePadding = 0.dp,
                divider = {
                    HorizontalDivider(color = scheme.outline)
                },
                tabs = {
                    tabChildren.forEachIndexed { index, tabNode ->
                        val text = tabNode.props.getString("label")
                        val icon = tabNode.props.getString("icon")
                        val tabA11y = tabNode.props.getString("a11y_label").ifEmpty { text }
                        // Clamped as the indicator is, so an out-of-range value marks the last tab.
                        val selected = index == selectedIndexState.value
                            .coerceIn(0, tabChildren.size - 1)
                        // The tap also records the index as the last sent value. When the page
                        // echoes it back, the effect sees no move and does not reset the
                        // selection.
                        val onClick: () -> Unit = {
                            // Blur TextEdit focus + hide the keyboard before changing the
                            // selected tab.
                            KeyboardFocusPolicy.dismissForInteractiveTap()
                            // Optimistic local update: the selection shows up on this frame,
                            // regardless of whether the page has an on_change listener.
                            selectedIndexState.value = index
                            lastSentValueState.value = index
                            if (onChangeCb != 0) {
                                // A callback id of 0 means the page has no on_change listener, so
                                // no event is sent. The local selection still changes.
                                NativeUIBridge.sendTabChangeEvent(onChangeCb, node.id, index)
                            }
                        }
                        Tab(
                            selected = selected,
                            onClick = onClick,
                            text = if (text.isNotEmpty()) {
                                {
                                    // Labels stay on one line and are clipped rather than wrapped
                                    // or ellipsized.
                                    Text(text, fontFamily = nuiDefaultFontFamily(), maxLines = 1, softWrap = false, overflow = TextOverflow.Clip)
                                }
                            } else null,
                            icon = if (icon.isNotEmpty()) {
                                { MaterialIcon(icon, null, size = 24.dp) }
                            } else null,
                            // Content description falls back to the tab label.
                            modifier = if (tabA11y.isNotEmpty()) {
                                // If both a11y_label and label are empty, the plain Modifier is
                                // used and no content description is set.
                                Modifier.semantics(mergeDescendants = false) {
                                    contentDescription = tabA11y
                                }
                            } else Modifier,
                            selectedContentColor = scheme.primary,
                            unselectedContentColor = scheme.onSurfaceVariant
                        )
                    }
                }
            )
        }
    }
}
