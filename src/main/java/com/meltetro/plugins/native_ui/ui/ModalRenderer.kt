/*
 * Shows a modal dialog that the `visible` prop drives but that the user can close first. Render
 * joins `visible` with a remembered local dismissed flag into one transition target. The Dialog
 * stays in composition until the exit animation ends. A dismiss request sets the flag and reports
 * through the bridge. The flag clears only when `visible` turns false, so a later true opens the
 * dialog again.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * `modal` — a centred dialog holding the node's children under an optional `title`. It follows
 * the `visible` prop and animates out before it leaves composition; a scrim tap or back press
 * closes it and reports `on_dismiss`.
 */
internal object ModalRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val visible = node.props.getBool("visible")
        val onDismiss = node.props.getCallbackId("on_dismiss")
        val title = node.props.getString("title")
        val a11yLabel = node.props.getString("a11y_label")
        // Closes the dialog once the user dismisses it, while PHP still reports it visible.
        var dismissed by remember { mutableStateOf(false) }
        // Clearing only on false keeps a dismissed dialog shut while PHP still sends true. For
        // example: true, user dismisses, PHP sends false (flag cleared), PHP sends true, and the
        // dialog shows again.
        LaunchedEffect(visible) {
            if (!visible) dismissed = false
        }

        // Starting at false makes a dialog that is visible on first composition animate in rather
        // than appear at once.
        val shown = remember { MutableTransitionState(false) }
        // Set on every recomposition. AnimatedVisibility below reads this target to run the enter
        // or exit animation.
        shown.targetState = visible && !dismissed
        // Leaves composition only once the exit animation has settled.
        if (!shown.targetState && !shown.currentState && shown.isIdle) return

        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // The dismiss handler sets the flag first, so the exit animation starts even though
        // `visible` is still true.
        Dialog(
            onDismissRequest = {
                dismissed = true
                NativeUIBridge.sendSheetDismissEvent(onDismiss, node.id)
            },
        ) {
            AnimatedVisibility(
                visibleState = shown,
                enter = fadeIn() + scaleIn(initialScale = 0.9f),
                exit = fadeOut() + scaleOut(targetScale = 0.9f),
            ) {
                Surface(
                    shape = RoundedCornerShape(28.dp),
                    color = tokens.surface,
                    contentColor = tokens.onSurface,
                    modifier = if (a11yLabel.isNotEmpty()) {
                        // The label goes on the surface only when it is non-empty.
                        modifier.semantics { contentDescription = a11yLabel }
                    } else modifier,
                ) {
                    Column(Modifier.padding(vertical = 12.dp)) {
                        if (title.isNotEmpty()) SheetHeading(title, tokens.onSurface)
                        node.children.forEach { child -> RenderNode(child) }
                    }
                }
            }
        }
    }
}
