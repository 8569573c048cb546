package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodeBox
import com.meltetro.mobile.ui.nativerender.LocalChromeScrollController

/**
 * scroll-view. Virtualized via [LazyColumn]/[LazyRow] so long feeds stay
 * smooth. Supports a one-shot auto scroll target and `scroll_anchor="bottom"`
 * for chat-style "stick to the bottom, follow new messages".
 */
object ScrollViewRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val horizontal = node.props.getBool("horizontal")
        // Dismiss the IME on drag from inside the scrollable subtree only.
        val softwareKeyboard = LocalSoftwareKeyboardController.current
        val autoScrollTarget = resolveAutoScrollTarget(node)
        // With no layout or no gap, items sit with zero spacing.
        val spacing = (node.layout?.gap ?: 0f).dp

        if (horizontal) {
            val state = rememberLazyListState()
            ListAutoScrollEffect(
                request = autoScrollRequest(node),
                itemIndex = autoScrollTarget,
                state = state,
            )
            LazyRow(
                modifier = modifier.nodeBox(node),
                state = state,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                content = remember(node) {
                    {
                        items(
                            count = node.children.size,
                            key = { node.children[it].id },
                        ) { idx ->
                            NodeView(node.children[idx])
                        }
                    }
                },
            )
        } else {
            // scroll_anchor="bottom": stick to the bottom like a chat when a
            // new message arrives / a streaming response grows (new messages
            // are children; a streaming bubble's growth doesn't change the
            // child count, so we watch the total descendant count too).
            val stickToBottom =
                autoScrollRequest(node) < 0 &&
                    node.props.getString("scroll_anchor", "") == "bottom"
            val state = rememberLazyListState()

            // Snap-once-then-animate: the FIRST jump to the bottom is
            // teleported — no flying through history when a long conversation
            // opens — but only after we've seen real content; an empty list
            // (still loading) must not mark the snap as spent. Every jump
            // after that animates so new bubbles enter smoothly.
            // Keyed on the descendant count too, so streaming growth in an
            // already-long conversation triggers the catch-up scroll.
            val didInitialScroll = remember { mutableStateOf(false) }
            // Held at 0 when not sticking, so changes in descendant count don't relaunch the
            // effect below.
            val totalDesc = if (stickToBottom) totalDescendants(node) else 0
            // rememberUpdatedState lets the running effects read the latest chrome controller
            // without being restarted when it changes.
            val chrome = rememberUpdatedState(LocalChromeScrollController.current)
            LaunchedEffect(state, softwareKeyboard) {
                snapshotFlow { state.isScrollInProgress }
                    .collect { scrolling ->
                        if (scrolling) softwareKeyboard?.hide()
                    }
            }
            // Relaunches when stickToBottom flips or the descendant count changes. A streaming
            // bubble that grows without adding children still triggers a catch-up.
            LaunchedEffect(stickToBottom, totalDesc) {
                // With no children the snap flag stays false, so the first real content still gets
                // the instant jump.
                if (stickToBottom && node.children.isNotEmpty()) {
                    val last = node.children.size - 1
                    // The flag is set before the suspending scroll. If a newer key cancels this
                    // effect mid-jump, the next run animates instead of teleporting again.
                    if (!didInitialScroll.value) {
                        didInitialScroll.value = true
                        // Int.MAX_VALUE as the offset asks for the far end of the last item. The
                        // list clamps it to its maximum scroll, so tall last items show their
                        // bottom, not their top.
                        state.scrollToItem(last, Int.MAX_VALUE)
                    } else {
                        animateScrollFollowingChrome(state, last, Int.MAX_VALUE, chrome.value)
                    }
                }
            }
            ListAutoScrollEffect(
                request = autoScrollRequest(node),
                itemIndex = autoScrollTarget,
                state = state,
                chrome = chrome.value,
            )

            // LazyColumn children are measured with an unbounded max height,
            // so a `fill` child resolves against nothing and collapses. When
            // any child fills, the viewport height is read via
            // BoxWithConstraints so a fill child can be given it as a minimum
            // height explicitly.
            val hasFill = node.children.any { it.layout?.heightMode == 2 }
            if (hasFill) {
                BoxWithConstraints(modifier.nodeBox(node)) {
                    // null (maxHeight not finite, or a non-positive bound) =
                    // no min: just let the child's own height win.
                    val minHeight = maxHeight.takeIf { it.value.isFinite() && it.value > 0f }
                    // Keyed on minHeight as well, so a viewport height change rebuilds the items
                    // with the new floor.
                    val content: LazyListScope.() -> Unit = remember(node, minHeight) {
                        {
                            items(
                                count = node.children.size,
                                key = { node.children[it].id },
                            ) { idx ->
                                val child = node.children[idx]
                                val childLayout = child.layout
                                if (minHeight != null &&
                                    childLayout != null &&
                                    childLayout.heightMode == 2
                                ) {
                                    var itemModifier: Modifier = Modifier.heightIn(min = minHeight)
                                    // heightIn(min=) above is only a height
                                    // floor and doesn't size the item's width,
                                    // so the child's width rule is applied
                                    // explicitly.
                                    when (childLayout.widthMode) {
                                        // A fixed width applies only when positive. Otherwise the
                                        // item keeps its own width.
                                        0 -> if (childLayout.width > 0f) {
                                            itemModifier = itemModifier.width(childLayout.width.dp)
                                        }
                                        2 -> itemModifier = itemModifier.fillMaxWidth()
                                        3 -> if (childLayout.width > 0f) {
                                            // Width is taken as a percentage of the row. For
                                            // example, 50 gives fillMaxWidth(0.5), and 150 is
                                            // clamped to 1.0.
                                            val fraction = (childLayout.width / 100f).coerceIn(0f, 1f)
                                            itemModifier = itemModifier.fillMaxWidth(fraction)
                                        }
                                    }
                                    NodeView(
                                        node = child,
                                        modifier = itemModifier,
                                    )
                                } else {
                                    NodeView(child)
                                }
                            }
                        }
                    }
                    // No modifier is passed here because the caller's modifier and the node's box
                    // already size the enclosing BoxWithConstraints.
                    LazyColumn(
                        state = state,
                        verticalArrangement = Arrangement.spacedBy(spacing),
                        content = content,
                    )
                }
            } else {
                // Each item is a top-level child (keyed by id, so scrolling and
                // insertions keep position stable) and renders at its natural
                // size. Virtualized — offscreen children aren't composed until
                // they near the viewport.
                val content: LazyListScope.() -> Unit = remember(node) {
                    {
                        items(
                            count = node.children.size,
                            key = { node.children[it].id },
                        ) { idx ->
                            NodeView(node.children[idx])
                        }
                    }
                }
                LazyColumn(
                    modifier = modifier.nodeBox(node),
                    state = state,
                    verticalArrangement = Arrangement.spacedBy(spacing),
                    content = content,
                )
            }
        }
    }
}
