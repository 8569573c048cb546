package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

import com.meltetro.mobile.ui.nativerender.SharedValueStore

/**
 * Per-frame eased pan moves for the spring-back. [moves] is a list of
 * `(panId, from, to)`; the whole set animates in lock-step off one 0→1 fraction.
 */
internal suspend fun animatePanMoves(moves: List<Triple<Int, Float, Float>>) {
    animate(
        initialValue = 0f, targetValue = 1f,
        animationSpec = tween(
            durationMillis = 350, easing = EaseOutCubic
        )
    ) { frac, _ ->
        for ((id, from, to) in moves) {
            // Linear blend on the eased fraction: from 10 to 30 at frac 0.5 writes 20. Every pan
            // shares the same frac, so all finish together.
            SharedValueStore.set(id, from + (to - from) * frac)
        }
    }
}
