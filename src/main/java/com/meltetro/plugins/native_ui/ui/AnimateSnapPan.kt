package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

import com.meltetro.mobile.ui.nativerender.SharedValueStore

// Animates the shared value with the given id from `from` to `target`.
internal suspend fun animateSnapPan(id: Int, from: Float, target: Float) {
    // Progress runs from 0 to 1 over 350ms. With from 0 and target 100, progress 0.5 stores 50.
    animate(0f, 1f, animationSpec = tween(durationMillis = 350, easing = EaseOutCubic)) { progress, _ ->
        SharedValueStore.set(id, from + (target - from) * progress)
    }
}
