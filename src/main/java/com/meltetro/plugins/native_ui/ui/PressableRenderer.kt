package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpOffset
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Renders `pressable` nodes.
 *
 *   - Default: rendered as a plain container node.
 *   - `has_menu=true`: a tap opens an `ExpressiveMenu` listing the
 *     node's `top_bar_action` children.
 *   - `has_context_menu=true`: the same menu, but opened by a long
 *     press and anchored at the press point.
 */
internal object PressableRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        when {
            // has_menu is checked first, so a node with both flags set gets the tap menu and never
            // the long-press one.
            node.props.getBool("has_menu") -> {
                var expanded by remember { mutableStateOf(false) }
                Box(
                    modifier = modifier.clickable { expanded = true },
                ) {
                    // The caller's modifier is already on the Box, so the content gets a bare
                    // Modifier; passing it again would apply padding or size twice.
                    DefaultContainerNode(node, Modifier)
                    ExpressiveMenu(
                        expanded = expanded,
                        onDismiss = { expanded = false },
                    ) {
                        // Only top_bar_action children become menu entries.
                        val items = node.children.filter { it.type == "top_bar_action" }
                        for (item in items) {
                            // Every entry closes the menu after it runs.
                            renderAttachedMenuItem(item) { expanded = false }
                        }
                    }
                }
            }
            node.props.getBool("has_context_menu") -> {
                ContextMenuPressable(node, modifier)
            }
            else -> DefaultContainerNode(node, modifier)
        }
    }

    /**
     * The context-menu (long-press) variant of a plain pressable:
     * a long press anywhere on its bounds performs a haptic and opens
     * an `ExpressiveMenu` anchored at the long-press point. No
     * ripple/indication — the menu is the feedback.
     */
    @Composable
    private fun ContextMenuPressable(node: NativeUINode, modifier: Modifier) {
        var expanded by remember { mutableStateOf(false) }
        // Where the menu opens, relative to the card.
        var menuOffset by remember { mutableStateOf(DpOffset.Zero) }
        // Layout coordinates of the outer and inner boxes, used to turn a
        // press position into the menu offset.
        val anchor = remember { MenuAnchor() }
        val haptic = LocalHapticFeedback.current
        val density = LocalDensity.current

        val open: (DpOffset) -> Unit = { offset ->
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            menuOffset = offset
            expanded = true
        }

        // The first onGloballyPositioned sits before the caller's modifier and the second after
        // it, so outer and inner bracket whatever padding or offset the caller adds. The press
        // position arrives in outer's coordinates.
        Box(
            modifier = Modifier
                .onGloballyPositioned { anchor.outer = it }
                .longPress { pressPosition ->
                    open(anchor.offsetOf(pressPosition, density))
                }
                .semantics {
                    // Accessibility: the long-click action opens the menu
                    // at the card's origin.
                    onLongClick {
                        // Accessibility actions carry no pointer position, so the menu opens at
                        // the origin.
                        open(DpOffset.Zero)
                        // Returning true reports the action as handled.
                        true
                    }
                }
                .then(modifier)
                .onGloballyPositioned { anchor.inner = it },
            // Pass the box's min constraints on to its content so a filling
            // card keeps its size with the menu overlaying it.
            propagateMinConstraints = true,
        ) {
            DefaultContainerNode(node, Modifier)
            ExpressiveMenu(
                expanded = expanded,
                onDismiss = { expanded = false },
                offset = menuOffset,
            ) {
                val items = node.children.filter { it.type == "top_bar_action" }
                for (item in items) {
                    renderAttachedMenuItem(item) { expanded = false }
                }
            }
        }
    }

    /**
     * A long-press detector on the *Initial* pass. Fires once per hold
     * that outlasts the platform long-press timeout without lifting,
     * being consumed or moving beyond touch slop, and then consumes the
     * rest of the gesture.
     */
    private fun Modifier.longPress(onLongPress: (Offset) -> Unit): Modifier =
        pointerInput(Unit) {
            awaitEachGesture {
                // On the Initial pass with requireUnconsumed false, the down is seen before
                // children handle it, so a hold over clickable content still counts.
                val down = awaitFirstDown(
                    requireUnconsumed = false,
                    pass = PointerEventPass.Initial,
                )

                // Race the hold timeout against the press ending or
                // the finger wandering too far to count as holding
                // still. Either way the gesture is over — it just isn't
                // a long press.
                val endedEarly = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        // A null change means this pointer dropped out of the event, which also
                        // ends the hold.
                        val change = event.changes.find { it.id == down.id }
                        val stillHeld = change != null &&
                            change.pressed &&
                            !change.isConsumed &&
                            (change.position - down.position).getDistance() <=
                            viewConfiguration.touchSlop
                        // Any early return yields true, and only the timeout yields null.
                        if (!stillHeld) return@withTimeoutOrNull true
                    }
                    // Unreachable — the loop can only exit via the
                    // return above. Present so the block has a value.
                    @Suppress("UNREACHABLE_CODE")
                    true
                }
                // A null result means the timeout elapsed with the press
                // still held → a real long press. Otherwise the finger
                // lifted or drifted, so stand down.
                if (endedEarly != null) return@awaitEachGesture

                // Fire at the press point, then consume every change of
                // the rest of the gesture.
                onLongPress(down.position)
                // Consuming on the Initial pass keeps children from treating the eventual release
                // as a tap.
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    event.changes.forEach { it.consume() }
                    // The gesture ends only when every pointer is up, not just the one that went
                    // down first.
                    if (event.changes.none { it.pressed }) return@awaitEachGesture
                }
            }
        }
}
