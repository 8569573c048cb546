package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/**
 * The `a11y_label` / `a11y_hint` props as the content description; an empty label leaves the
 * modifier unchanged. Compose has no hint semantic, so the hint follows the label.
 */
internal fun Modifier.nuiA11y(label: String, hint: String): Modifier =
    if (label.isEmpty()) this
    else semantics { contentDescription = if (hint.isEmpty()) label else "$label, $hint" }

/** [nuiA11y] called with the modifier as its first argument. */
@JvmName("nuiA11yOf")
internal fun nuiA11y(modifier: Modifier, label: String, hint: String): Modifier = modifier.nuiA11y(label, hint)
