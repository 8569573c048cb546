package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.focus.FocusRequester

/** Text fields by their `focus_ref`, so a submit can move focus to the field named `next_focus`. */
internal object NativeUIFocusRegistry {
    private val fields = HashMap<String, FocusRequester>()

    fun register(ref: String, r: FocusRequester) {
        fields[ref] = r
    }

    /** Removes [r] only if it still holds [ref], so a newer field under that name stays. */
    fun unregister(ref: String, r: FocusRequester) {
        if (fields[ref] === r) fields.remove(ref)
    }

    fun request(ref: String) {
        fields[ref]?.requestFocus()
    }
}
