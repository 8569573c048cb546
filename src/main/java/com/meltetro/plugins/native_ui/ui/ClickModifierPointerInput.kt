package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Pointer handler for a list item: one [detectTapGestures] call registers both tap and long-press.
 */
internal class ClickModifierPointerInput(
    private val disabled: Boolean,
    private val longPressCbId: Int,
    private val node: NativeUINode,
    private val pressCbId: Int,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // A callback id of 0 means no listener, so that gesture does nothing.
        detectTapGestures(
            onTap = {
                if (!disabled && pressCbId != 0) {
                    // Keyboard dismissal sits inside the guard, so disabled items and taps without
                    // a callback leave focus alone.
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    NativeUIBridge.sendPressEvent(pressCbId, node.id)
                }
            },
            onLongPress = {
                if (!disabled && longPressCbId != 0) {
                    KeyboardFocusPolicy.dismissForInteractiveTap()
                    NativeUIBridge.sendLongPressEvent(longPressCbId, node.id)
                }
            },
        )
    }
}
