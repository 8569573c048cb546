package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends the field's selection as `"start,end"` to `on_selection_change` when it moves, after
 * `selection_debounce_ms` of quiet. Silent without a callback and for secure fields.
 */
internal class SelectionReporter(
    private val scope: CoroutineScope,
    private val p: TextInputProps,
    private val nodeId: Int,
) {
    private val active = p.onSelectionChangeCb != 0 && !p.secure
    private var lastSent: TextRange? = null
    private var pending: Job? = null

    fun onValueChanged(value: TextFieldValue) {
        if (!active) return
        pending?.cancel()
        if (value.selection == lastSent) return
        pending = scope.launch {
            delay(p.selectionDebounceMs)
            send(value.selection)
        }
    }

    /** Sends the current selection now, if it differs from the last one sent. */
    fun flush(value: TextFieldValue) {
        if (!active) return
        pending?.cancel()
        if (value.selection != lastSent) send(value.selection)
    }

    private fun send(selection: TextRange) {
        lastSent = selection
        NativeUIBridge.sendTextChangeEvent(p.onSelectionChangeCb, nodeId, "${selection.start},${selection.end}")
    }
}
