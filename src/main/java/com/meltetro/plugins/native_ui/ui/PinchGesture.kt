package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.SharedValueStore

import kotlinx.coroutines.CoroutineScope

/** Owns one pinch gesture, from first down until every finger is lifted. */
internal suspend fun AwaitPointerEventScope.awaitPinchGesture(
    pinchId: Int,
    pinchMin: Float,
    pinchMax: Float,
    bounds: GestureAreaRenderer.PanBounds,
    settle: GestureAreaRenderer.BoundedPan,
    panXId: Int,
    panYId: Int,
    scope: CoroutineScope,
    onPinchEnd: Int,
    node: NativeUINode,
) {
    // Running scale, seeded from the stored value so re-grabbing a previous
    // pinch starts from the current scale instead of snapping to 1.0.
    var pinch = if (pinchId != 0) SharedValueStore.valueOf(pinchId) else 1.0f
    // The gesture really pinched (scale moved) vs only panned. Only a
    // genuine pinch fires onPinchEnd.
    var pinched = false
    var translated = false
    // Starts even when another handler has already consumed the down.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        val pressed = event.changes.count { it.pressed }
        // Below two fingers no scale or anchor is applied, and the else branch clears
        // settle.pinching.
        if (pressed >= 2) {
            // Only treat the zoom as a scale change when it actually moved off identity.
            val zoom = event.calculateZoom()
            var next = pinch
            if (zoom != 1f) {
                next = zoom * pinch
                // A limit of zero or less means unbounded. For example, pinch 2 × zoom 1.5 = 3,
                // which is clamped to 2.5 when pinchMax is 2.5.
                if (pinchMin > 0f && next < pinchMin) next = pinchMin
                if (pinchMax > 0f && next > pinchMax) next = pinchMax
                if (pinchId != 0) SharedValueStore.set(pinchId, next)
                pinched = true
            }

            // The anchor: scale the layer around the two-finger centroid so the
            // point under the fingers stays put, folding in the gesture's own pan.
            if (bounds.enabled && pinchId != 0 && pinch > 0f) {
                settle.pinching = true
                settle.stop()
                // This is the scale step for this frame only, taken before pinch is updated. It is
                // 1 when zoom is unchanged.
                val ratio = next / pinch
                val centroid = event.calculateCentroid(useCurrent = true)
                val delta = event.calculatePan()
                if (centroid != Offset.Unspecified) {
                    if (delta != Offset.Zero) translated = true
                    val dx = centroid.x.toDp().value - bounds.area.width / 2f
                    val dy = centroid.y.toDp().value - bounds.area.height / 2f
                    // ox/oy is where the centroid sat last frame, in dp from the area centre.
                    val ox = dx - delta.x.toDp().value
                    val oy = dy - delta.y.toDp().value
                    if (panXId != 0) {
                        val px = SharedValueStore.valueOf(panXId)
                        // Keeps the content point under the fingers. With dx = ox = 100, px = 0
                        // and ratio 2, pan becomes −100, so the point scaled to 200 lands back at
                        // 100.
                        SharedValueStore.set(panXId, dx - (ox - px) * ratio)
                    }
                    if (panYId != 0) {
                        val py = SharedValueStore.valueOf(panYId)
                        SharedValueStore.set(panYId, dy - ratio * (oy - py))
                    }
                }
            }
            // The next frame's ratio is measured from this clamped scale.
            pinch = next
        } else {
            settle.pinching = false
        }
    } while (event.changes.any { it.pressed })
    settle.pinching = false

    // If we panned or pinched, settle back into the bounds — only when
    // bounded panning is enabled.
    if ((pinched || translated) && bounds.enabled) {
        settle.into(bounds, scope, panXId, panYId, pinchId)
    }
    // Report the final scale only for a real pinch, not a pan-only gesture.
    if (pinched && onPinchEnd != 0) {
        NativeUIBridge.sendSliderChangeEvent(onPinchEnd, node.id, pinch)
    }
}
