package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

import com.meltetro.mobile.ui.nativerender.NativeUINode

import kotlinx.coroutines.CoroutineScope

/**
 * Pinch: scales around the point under the fingers and, when
 * bounded panning is enabled, settles the pan back into bounds on release.
 * Does nothing when neither a pinch value nor an onPinchEnd handler is set.
 */
internal suspend fun PointerInputScope.detectPinch(
    pinchId: Int,
    onPinchEnd: Int,
    pinchMin: Float,
    pinchMax: Float,
    bounds: GestureAreaRenderer.PanBounds,
    settle: GestureAreaRenderer.BoundedPan,
    panXId: Int,
    panYId: Int,
    scope: CoroutineScope,
    node: NativeUINode,
) {
    // With no stored value and no end handler, nothing would be written or sent, so no pointer
    // input is set up.
    if (pinchId == 0 && onPinchEnd == 0) return
    // Runs once per gesture, reseeding the scale from the store each time.
    awaitEachGesture { awaitPinchGesture(pinchId, pinchMin, pinchMax, bounds, settle, panXId, panYId, scope, onPinchEnd, node) }
}
