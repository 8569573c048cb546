/*
 * Turns drag gestures on a native UI node into updates of shared pan values in SharedValueStore,
 * and reports the end position over NativeUIBridge. The handler picks one of two paths. With
 * bounds enabled, pixel deltas become dp, are resisted at the edges and settle into the bounds on
 * release. Otherwise the pans follow snap or pull-trigger resistance, velocity is tracked, and
 * release snaps or settles. An id of zero means that axis or event is absent, and each drag runs
 * start, updates, then end.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.SharedValueStore
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.BoundedPan
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.PanBounds
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.PanSnap
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.PanTrigger
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer.SnapPan
import kotlinx.coroutines.CoroutineScope

/**
 * Gesture area pointer input handler. With bounds enabled, drag deltas are
 * written to the shared pan values with edge resistance and release settles
 * into the bounds. Otherwise the pans follow the finger, resisted by a snap
 * or a pull trigger where one is set, and release settles with the tracked
 * velocity.
 */
internal class GestureAreaPointerHandler(
    private val panXId: Int,
    private val panYId: Int,
    private val onDragEnd: Int,
    private val bounds: PanBounds,
    private val triggerX: PanTrigger,
    private val triggerY: PanTrigger,
    private val settle: BoundedPan,
    private val coroutineScope: CoroutineScope,
    private val pinchId: Int,
    private val node: NativeUINode,
    private val snapping: SnapPan,
    private val snapX: PanSnap,
    private val snapY: PanSnap,
    private val haptics: HapticFeedback,
    private val restX: State<Float>,
    private val restY: State<Float>,
    private val onTrigger: Int,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // With no pan to drive and no end event to send, nothing would use the gesture, so no
        // detector is installed.
        if (panXId == 0 && panYId == 0 && onDragEnd == 0) return

        if (bounds.enabled) {
            // Unresisted running position per axis, and the resisted value
            // last written to the store.
            var rawX = 0f
            var rawY = 0f
            var writtenX = 0f
            var writtenY = 0f
            // On release the settled position from settle.into is reported as "x,y". On cancel the
            // same settle runs but no event is sent.
            detectDragGestures(
                onDragEnd = {
                    val (endX, endY) = settle.into(
                        bounds, coroutineScope, panXId, panYId, pinchId,
                    )
                    if (onDragEnd != 0) {
                        NativeUIBridge.sendTextChangeEvent(
                            onDragEnd, node.id, "$endX,$endY",
                        )
                    }
                },
                onDragCancel = { settle.into(bounds, coroutineScope, panXId, panYId, pinchId) },
            ) { _, dragAmount ->
                if (settle.pinching) return@detectDragGestures
                settle.stop() // a grab stops the running settle
                // Without a pinch id the scale is 1, so bounds.resisted sees an unscaled pan.
                val pinch = if (pinchId != 0) SharedValueStore.valueOf(pinchId) else 1f
                if (panXId != 0) {
                    // Re-anchor off the store if something else moved the
                    // value since our last write.
                    val current = SharedValueStore.valueOf(panXId)
                    // The float equality only fails when the store changed since our write. For
                    // example, if we wrote 10 and an animation left 40, raw restarts at 40 and the
                    // next delta applies from there.
                    if (current != writtenX) rawX = current
                    // rawX keeps the unresisted sum, so resistance is applied once to the total
                    // instead of compounding on each delta. true tells bounds.resisted this is the
                    // horizontal axis.
                    rawX += dragAmount.x.toDp().value; writtenX = bounds.resisted(rawX, true, pinch)
                    SharedValueStore.set(panXId, writtenX)
                }
                if (panYId != 0) {
                    val current = SharedValueStore.valueOf(panYId)
                    if (current != writtenY) rawY = current
                    // Same as X, with false marking the vertical axis.
                    rawY += dragAmount.y.toDp().value; writtenY = bounds.resisted(rawY, false, pinch)
                    SharedValueStore.set(panYId, writtenY)
                }
            }
        } else {
            // Finger movement of the gesture, reported for axes without a pan.
            var gestureX = 0f
            var gestureY = 0f
            // Unresisted pan positions fed to the snap and trigger resistance.
            var rawX = 0f
            var rawY = 0f
            // Positions are added in every detector callback below and cleared on drag start, so
            // velocity covers only the current drag.
            val velocityTracker = VelocityTracker()
            // A single-axis pan with a trigger is driven as a pull.
            val pullX = panXId != 0 && panYId == 0 && !triggerX.isEmpty
            val pullY = panYId != 0 && panXId == 0 && !triggerY.isEmpty
            // Holds whether the last update was beyond the trigger. The haptic tick and the
            // trigger event on release both depend on it.
            var pastTrigger = false
            // Raw positions are re-read from the store, so a drag resumes from wherever a stopped
            // snap or settle left the value.
            val onDragStart: (Offset) -> Unit = {
                // A grab stops any running snap/settle.
                snapping.stop()
                rawX = if (panXId != 0) SharedValueStore.valueOf(panXId) else 0f
                rawY = if (panYId != 0) SharedValueStore.valueOf(panYId) else 0f
                velocityTracker.resetTracking()
            }
            // amount is the pan movement, with the locked axis zeroed; delta is the finger
            // movement. Both arrive in pixels.
            val onDragUpdate: (Offset, Offset) -> Unit = { amount, delta ->
                gestureX += delta.x.toDp().value
                gestureY += delta.y.toDp().value
                rawX += amount.x.toDp().value
                rawY += amount.y.toDp().value

                if (panXId != 0) {
                    // Resistance is measured from the rest point. With raw 130 and rest 100,
                    // triggerX.resisted(30) is added back onto 100.
                    val value = if (pullX) {
                        restX.value +
                            triggerX.resisted(rawX - restX.value)
                    } else if (!snapX.isEmpty) {
                        snapX.resisted(rawX)
                    } else {
                        // With neither pull nor snap, the value builds on the current store value,
                        // so outside changes made during the drag are kept.
                        SharedValueStore.valueOf(panXId) + amount.x.toDp().value
                    }
                    SharedValueStore.set(panXId, value)
                }
                if (panYId != 0) {
                    val value = if (pullY) {
                        restY.value +
                            triggerY.resisted(rawY - restY.value)
                    } else if (snapY.isEmpty) {
                        SharedValueStore.valueOf(panYId) + amount.y.toDp().value
                    } else {
                        snapY.resisted(rawY)
                    }
                    SharedValueStore.set(panYId, value)
                }

                // Haptic tick when the pull first crosses its trigger distance.
                if (pullX || pullY) {
                    // The check uses the value just written, measured from the rest point, so it
                    // reflects resistance rather than raw finger travel.
                    val passed = if (pullX) {
                        triggerX.passed(SharedValueStore.valueOf(panXId) - restX.value)
                    } else {
                        triggerY.passed(SharedValueStore.valueOf(panYId) - restY.value)
                    }
                    // The tick fires only on the not-passed to passed edge. Dropping back under
                    // and crossing again ticks again.
                    if (passed && !pastTrigger) {
                        haptics.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                    }
                    pastTrigger = passed
                }
            }
            // `completed` is true for a finished drag, false for a cancel.
            val onEnd: (Boolean) -> Unit = { completed ->
                val velocity = velocityTracker.calculateVelocity()
                // A pulled axis springs back to its rest point; other axes
                // settle with the release velocity.
                val endX = if (panXId == 0) gestureX
                    else if (pullX) {
                        val rest = restX.value
                        // The pulled axis animates back to rest, and rest, not the release
                        // position, is what gets reported.
                        snapping.to(panXId, rest, coroutineScope)
                        rest
                    } else snapping.settle(panXId, snapX, velocity.x.toDp().value, coroutineScope)
                val endY = if (panYId == 0) gestureY
                    else if (pullY) {
                        // For axes that are not pulled, the reported value is what snapping.settle
                        // returns. Axes with no pan report the accumulated finger movement.
                        val rest = restY.value
                        snapping.to(panYId, rest, coroutineScope)
                        rest
                    } else snapping.settle(panYId, snapY, velocity.y.toDp().value, coroutineScope)
                if (pastTrigger && completed && onTrigger != 0) {
                    // Only a completed drag that ended past the trigger fires the press event. A
                    // cancel past the trigger sends nothing.
                    NativeUIBridge.sendPressEvent(onTrigger, node.id)
                }
                pastTrigger = false
                if (onDragEnd != 0) {
                    // The end event goes out for both finish and cancel, formatted like
                    // "0.0,42.5".
                    NativeUIBridge.sendTextChangeEvent(
                        onDragEnd, node.id, "$endX,$endY",
                    )
                }
                gestureX = 0f
                gestureY = 0f
            }
            if (!pullX && !pullY) {
                if (panXId != 0 && panYId == 0) {
                    // This handles a horizontal-only pan. The Float dragAmount becomes the x of
                    // amount, while delta comes from the pointer's position change.
                    detectHorizontalDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = { onEnd(true) },
                        onDragCancel = { onEnd(false) },
                    ) { change, dragAmount ->
                        velocityTracker.addPosition(change.uptimeMillis, change.position)
                        onDragUpdate(
                            Offset(dragAmount, 0f),
                            change.position - change.previousPosition,
                        )
                    }
                } else if (panXId == 0 && panYId != 0) {
                    // This mirrors the horizontal case for a vertical-only pan, with the amount
                    // placed on y.
                    detectVerticalDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = { onEnd(true) },
                        onDragCancel = { onEnd(false) },
                    ) { change, dragAmount ->
                        velocityTracker.addPosition(change.uptimeMillis, change.position)
                        onDragUpdate(
                            Offset(0f, dragAmount),
                            change.position - change.previousPosition,
                        )
                    }
                } else {
                    // Here both pans or neither are set, so the same dragAmount serves as both pan
                    // amount and finger delta.
                    detectDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = { onEnd(true) },
                        onDragCancel = { onEnd(false) },
                    ) { change, dragAmount ->
                        velocityTracker.addPosition(change.uptimeMillis, change.position)
                        onDragUpdate(dragAmount, dragAmount)
                    }
                }
            } else {
                // detectPull is given the pulled axis, that trigger's distance, and the shared
                // start and end callbacks. onEnd receives its completed flag from there.
                with(GestureAreaRenderer) {
                    detectPull(
                        pullX,
                        (if (pullX) triggerX else triggerY).distance,
                        onDragStart,
                        onEnd,
                    ) { change, amount ->
                        velocityTracker.addPosition(change.uptimeMillis, change.position)
                        val delta = change.position - change.previousPosition
                        // The scalar pull amount goes onto the pulled axis only, and the other
                        // axis is zeroed.
                        onDragUpdate(if (pullX) Offset(amount, 0f) else Offset(0f, amount), delta)
                    }
                }
            }
        }
    }
}
