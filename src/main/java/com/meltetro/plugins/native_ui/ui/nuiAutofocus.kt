package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * With [autofocus], focuses the field (raising the keyboard) once when it first appears. Put last
 * in the chain so the requester reaches the field's own focus node.
 */
@Composable
internal fun Modifier.nuiAutofocus(autofocus: Boolean): Modifier {
    if (!autofocus) return this
    val requester = remember { FocusRequester() }
    LaunchedEffect(requester) { requester.requestFocus() }
    return focusRequester(requester)
}

/** [nuiAutofocus] called with the modifier as its first argument. */
@JvmName("nuiAutofocusOf")
@Composable
internal fun nuiAutofocus(modifier: Modifier, autofocus: Boolean): Modifier = modifier.nuiAutofocus(autofocus)
