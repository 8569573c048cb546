/*
 * Reports a one-finger drag along one axis to the caller, in a fixed order: onStart, then onDrag
 * calls, then onEnd once. Nothing is called if the pointer lifts or is cancelled before passing
 * the touch slop.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.awaitVerticalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.gestures.verticalDrag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

// Tracks a drag along one axis. Only movement whose sign matches `way` is
// taken past the touch slop; after that every change along the axis is
// reported and consumed. `onEnd` receives whether the drag ended normally.
internal suspend fun AwaitPointerEventScope.awaitPull(
    horizontal: Boolean,
    onStart: (Offset) -> Unit,
    onDrag: (PointerInputChange, Float) -> Unit,
    onEnd: (Boolean) -> Unit,
    way: Float,
) {
    // The down is taken even if another handler already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false)
    var accumulated = 0f

    val claimed = if (horizontal) {
        awaitHorizontalTouchSlopOrCancellation(down.id) { change, drag ->
            if (way * drag > 0f) {
                // An unconsumed change keeps the slop wait going. With `way` = 1f, a drag of -5f
                // is ignored.
                change.consume()
                // `drag` is the movement past the slop, and it becomes the first delta sent to
                // onDrag.
                accumulated = drag
            }
        }
    } else {
        awaitVerticalTouchSlopOrCancellation(down.id) { change, drag ->
            if (way * drag > 0f) {
                change.consume()
                accumulated = drag
            }
        }
    } ?: return
    onStart(claimed.position)
    onDrag(claimed, accumulated)

    val ended = if (horizontal) {
        // This returns true when the pointer lifts and false when it is cancelled; that value is
        // passed to onEnd.
        horizontalDrag(claimed.id) { change ->
            onDrag(change, change.positionChange().x)
            change.consume()
        }
    } else {
        verticalDrag(claimed.id) { change ->
            onDrag(change, change.positionChange().y)
            change.consume()
        }
    }
    onEnd(ended)
}
