package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Modal bottom sheet via M3's ModalBottomSheet. Detents are declared as a comma list
 * ("fit", "medium", "large"); a permanent sheet cannot be dismissed.
 *
 * The sheet follows the visible prop and animates shut before it leaves composition.
 */
internal object BottomSheetRenderer {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props

        val visible = props.getBool("visible")
        val dismissId = props.getCallbackId("on_dismiss")
        // The detent spec only updates while visible, so the exit animation keeps the
        // stops the sheet was opened with.
        val spec = remember { mutableStateOf(props.getString("detents", "medium,large")) }
        if (visible) spec.value = props.getString("detents", "medium,large")
        val a11yLabel = props.getString("a11y_label")

        // Permanent sheets can't be swiped away or closed with the back press.
        val permanent = props.getBool("permanent")
        val title = props.getString("title")

        val detents = spec.value
        // Sheets with a "fit" detent or no partial detent open straight to full expansion. For
        // permanent sheets, confirmValueChange rejects every move to Hidden, so a swipe down
        // cannot close them.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = hasDetent(detents, "fit") || !hasPartialDetent(detents),
            confirmValueChange = remember(permanent) {
                { value: SheetValue -> !permanent || value != SheetValue.Hidden }
            },
        )

        // Open/closed state is mirrored locally (shown), separate from the prop, so that
        // when the prop turns false the sheet animates shut before it is dropped.
        val shown = remember { mutableStateOf(visible) }
        // Keyed on visible, so each prop change cancels the running effect and starts a new one.
        LaunchedEffect(visible) {
            if (visible) {
                shown.value = true
            } else if (shown.value) {
                // The finally block clears shown even if hide() is cancelled by the effect
                // restarting. If visible turned true again, the restarted effect sets shown back
                // to true.
                try {
                    // Permanent sheets never hide — there's nothing to await.
                    if (!permanent) sheetState.hide()
                } finally {
                    shown.value = false
                }
            }
        }
        // Returning here drops the sheet from composition, which only happens after the hide
        // animation has finished or been skipped.
        if (!shown.value) return

        // Sheet colours follow the system theme.
        val dark = isSystemInDarkTheme()
        val theme = if (dark) NativeUITheme.dark else NativeUITheme.light

        val sheetModifier = if (a11yLabel.isNotEmpty()) {
            modifier.semantics { contentDescription = a11yLabel }
        } else {
            modifier
        }

        ModalBottomSheet(
            // Permanent sheets never report a dismissal.
            onDismissRequest = {
                if (permanent) return@ModalBottomSheet
                if (dismissId != 0) {
                    NativeUIBridge.sendSheetDismissEvent(dismissId, node.id)
                }
            },
            sheetState = sheetState,
            containerColor = theme.surface,
            contentColor = theme.onSurface,
            scrimColor = BottomSheetDefaults.ScrimColor,
            properties = ModalBottomSheetProperties(
                shouldDismissOnBackPress = !permanent,
            ),
        ) {
            // Partial-detent sheets fill their height; "fit" sheets wrap their content.
            Column(
                modifier = if (hasDetent(detents, "fit")) sheetModifier else sheetModifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
            ) {
                // Optional title above the children.
                if (title.isNotEmpty()) {
                    SheetHeading(title, theme.onSurface)
                }
                node.children.forEach { child ->
                    RenderNode(child)
                }
            }
        }
    }
}
