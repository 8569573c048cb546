package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.mutableStateMapOf

/**
 * Process-wide numbers keyed by id (pan offsets, pinch scale) that gestures write each frame. They
 * are snapshot state, so whatever reads an id follows it. An unset id reads 0.
 */
object SharedValueStore {
    private val values = mutableStateMapOf<Int, Float>()

    fun valueOf(id: Int): Float = values[id] ?: 0f

    fun set(id: Int, value: Float) {
        values[id] = value
    }
}
