package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

import kotlin.math.abs

// Sends at most one swipe direction per gesture made with exactly
// `swipeFingers` pressed pointers. The average movement of the pressed
// pointers is summed over the gesture. Once it passes the touch slop, the
// Final pass is checked once; if nothing else consumed it there, the
// gesture is claimed and its events are consumed from then on.
// On release the dominant axis and a 60dp threshold pick the direction.
internal class SwipeGestureHandler(
    private val onSwipe: Int,
    private val swipeFingers: Int,
    private val node: NativeUINode,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Zero means no swipe handler: pointer input is left untouched and nothing is ever sent.
        if (onSwipe == 0) return
        val threshold = 60.dp.toPx()
        val slop = viewConfiguration.touchSlop
        awaitEachGesture {
            var total = Offset.Zero
            var claimed = false
            // Highest pressed-pointer count seen in this gesture. A direction is sent only if it
            // equals swipeFingers.
            var peakFingers = 0
            var awaitedFinal = false

            // requireUnconsumed = false lets tracking start even when a child already consumed the
            // down.
            awaitFirstDown(requireUnconsumed = false)
            do {
                val ev = awaitPointerEvent() // Main pass
                val pressedCount = ev.changes.count { it.pressed }
                if (pressedCount > peakFingers) peakFingers = pressedCount

                // Average movement of the pressed pointers.
                if (pressedCount == swipeFingers) {
                    var sum = Offset.Zero
                    for (c in ev.changes) {
                        if (c.pressed) sum += c.position - c.previousPosition
                    }
                    // Averaged, not summed, so the threshold does not grow with finger count. Two
                    // fingers moving 30px and 50px in x add 40px.
                    total += sum / pressedCount.toFloat()
                }

                val anyPressed = ev.changes.any { it.pressed }
                when {
                    claimed -> {
                        // The gesture is ours: keep consuming its events.
                        if (peakFingers == swipeFingers) {
                            ev.changes.forEach { it.consume() }
                        }
                    }
                    // The Final pass is tried only once. If it was consumed elsewhere, the gesture
                    // is not claimed, but a direction can still be sent on release.
                    awaitedFinal -> {}
                    pressedCount == swipeFingers &&
                        maxOf(abs(total.x), abs(total.y)) >= slop -> {
                        // Waits for the current event's Final pass, after other handlers have had
                        // their Main pass.
                        val final = awaitPointerEvent(PointerEventPass.Final)
                        awaitedFinal = true
                        if (final.changes.none { it.isConsumed }) {
                            // Nothing else consumed it: claim the gesture.
                            final.changes.forEach { it.consume() }
                            claimed = true
                        }
                    }
                }
            } while (anyPressed)

            // For example, three fingers touching when swipeFingers is 2 sends nothing.
            if (peakFingers != swipeFingers) return@awaitEachGesture

            // Ties go to the horizontal axis. At density 2, threshold is 120px, so (-130, 40)
            // gives "left" and (80, 80) gives nothing.
            val direction = when {
                abs(total.x) >= abs(total.y) && total.x <= -threshold -> "left"
                abs(total.x) >= abs(total.y) && total.x >= threshold -> "right"
                abs(total.y) > abs(total.x) && total.y <= -threshold -> "up"
                abs(total.y) > abs(total.x) && total.y >= threshold -> "down"
                else -> null
            }
            if (direction != null) {
                NativeUIBridge.sendTextChangeEvent(onSwipe, node.id, direction)
            }
        }
    }
}
