package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Resets the pull-to-refresh indicator after a fixed delay.
 */
internal suspend fun resetRefreshing(isRefreshing: MutableState<Boolean>) {
    // The indicator hides after a fixed 1.5 s, without waiting for any refresh result.
    delay(1_500)
    isRefreshing.value = false
}
