/*
 * Keeps one FocusRequester across recompositions and ties its entry in NativeUIFocusRegistry to
 * the composable's lifetime and to ref.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/** A field's FocusRequester, registered in [NativeUIFocusRegistry] under [ref] while composed. */
@Composable
internal fun rememberRegisteredFocusRequester(ref: String): FocusRequester {
    val requester = remember { FocusRequester() }
    // Keyed on ref: a new ref disposes the old registration before registering under the new one.
    DisposableEffect(ref) {
        if (ref.isNotEmpty()) NativeUIFocusRegistry.register(ref, requester)
        onDispose { NativeUIFocusRegistry.unregister(ref, requester) }
    }
    return requester
}
