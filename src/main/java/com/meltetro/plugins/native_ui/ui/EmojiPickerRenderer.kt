package com.meltetro.plugins.native_ui.ui

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.emoji2.emojipicker.EmojiPickerView
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Emoji picker shown in a modal bottom sheet containing an [EmojiPickerView].
 * Each picked emoji is reported via `on_change`.
 *
 * Show = `visible` flipping true; dismiss = any user close path (swipe, scrim
 * tap, system back) firing `on_dismiss`. For programmatic hide (visible →
 * false) the sheet is hidden first and unmounted once its close animation
 * settles.
 */
@OptIn(ExperimentalMaterial3Api::class)
object EmojiPickerRenderer {

    @Composable
    fun Render(
        node: NativeUINode,
        modifier: Modifier,
    ) {
        val p = node.props
        val visible = p.getBool("visible")
        // The picker listener is installed once in the view factory, so it reads this updated
        // holder to send the latest on_change id rather than the one captured when the view was
        // built.
        val onChangeCb by rememberUpdatedState(p.getCallbackId("on_change"))
        val onDismiss = p.getCallbackId("on_dismiss")
        val a11yLabel = p.getString("a11y_label")

        // partial expansion off
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Keep the sheet mounted while it animates OUT on programmatic hide.
        var mounted by remember { mutableStateOf(visible) }

        // A change of visible cancels any run still suspended in hide(). Flipping back to true
        // mid-animation leaves mounted true and the sheet stays up.
        LaunchedEffect(visible) {
            if (visible) {
                mounted = true
            } else if (mounted) {
                // visible went false → slide sheet out, then unmount.
                // sheetState.hide() suspends until the animation ends.
                sheetState.hide()
                mounted = false
            }
        }

        // Leaving ModalBottomSheet out of composition removes it. mounted starts equal to visible,
        // so a hidden node never composes the sheet on first pass.
        if (!mounted) return

        val isDarkMode = isSystemInDarkTheme()
        val tokens = if (isDarkMode) NativeUITheme.dark else NativeUITheme.light

        // Fixed 50% screen-height picker.
        val screenH = LocalConfiguration.current.screenHeightDp
        // For example, a 800 dp tall screen gives a 400 dp picker.
        val pickerHeight = (screenH * 0.5f).dp

        // A 0 id means no on_dismiss handler, so nothing is sent.
        val onDismissCallback = remember(onDismiss, node) {
            {
                // This unmounts at once without calling hide(). While visible stays true the
                // effect does not rerun, so the sheet reappears only after visible goes false and
                // then true again.
                mounted = false
                if (onDismiss != 0) {
                    NativeUIBridge.sendSheetDismissEvent(onDismiss, node.id)
                }
            }
        }

        ModalBottomSheet(
            onDismissRequest = onDismissCallback,
            sheetState = sheetState,
            scrimColor = BottomSheetDefaults.ScrimColor,
            containerColor = tokens.surface,
            contentColor = tokens.onSurface,
        ) {
            // Keyed on isDarkMode so flipping light/dark rebuilds the view
            // with the matching theme.
            key(isDarkMode) {
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(pickerHeight)
                        .nestedScroll(rememberNestedScrollInteropConnection())
                        .let { m ->
                            if (a11yLabel.isNotEmpty()) m.semantics { contentDescription = a11yLabel } else m
                        },
                    factory = { context ->
                        val themeRes =
                            if (isDarkMode) android.R.style.Theme_DeviceDefault else android.R.style.Theme_DeviceDefault_Light
                        val themedContext = ContextThemeWrapper(context, themeRes)
                        EmojiPickerView(themedContext).apply {
                            // The view fills the AndroidView, whose size is set by the modifier
                            // above.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            // Each tapped emoji → on_change({ value: emoji }).
                            setOnEmojiPickedListener { emojiView ->
                                onChangeCb.takeIf { it != 0 }?.let { cbId ->
                                    NativeUIBridge.sendSelectChangeEvent(
                                        cbId,
                                        node.id,
                                        emojiView.emoji,
                                    )
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}
