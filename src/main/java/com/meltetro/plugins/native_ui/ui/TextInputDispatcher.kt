package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends a field's text changes by its `sync_mode`: `live` at once (or after `debounce_ms` of
 * quiet), `blur` only when the field is left or submitted. Blur and submit send any pending change
 * first, then their own event with the text.
 */
internal class TextInputDispatcher(
    private val scope: CoroutineScope,
    private val p: TextInputProps,
    private val nodeId: Int,
    private val setLastSent: (String) -> Unit,
    private val getLastSent: () -> String,
    private val tracker: TextEchoTracker,
) {
    private var pending: Job? = null

    fun onTextChanged(text: String) {
        pending?.cancel()
        when {
            p.syncMode == "blur" -> Unit
            p.debounceMs > 0 -> pending = scope.launch {
                delay(p.debounceMs)
                sendChange(text)
            }
            else -> sendChange(text)
        }
    }

    fun onBlur(text: String) {
        flush(text)
        if (p.onBlurCb != 0) NativeUIBridge.sendTextChangeEvent(p.onBlurCb, nodeId, text)
    }

    fun onSubmit(text: String) {
        flush(text)
        p.dispatchSubmit?.invoke(text)
    }

    private fun flush(text: String) {
        pending?.cancel()
        if (text != getLastSent()) sendChange(text)
    }

    private fun sendChange(text: String) {
        val dispatch = p.dispatchChange ?: return
        // Recorded first, so the host's echo of this text is recognised.
        tracker.sent(text)
        setLastSent(text)
        dispatch(text)
    }
}
