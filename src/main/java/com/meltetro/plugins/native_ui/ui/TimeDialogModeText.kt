/*
 * Labels the time dialog's entry-mode toggle from a shared MutableState, so the text recomposes
 * whenever keyboardEntry changes.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The state is only read here; flipping it is left to whoever owns the MutableState.
 */
internal class TimeDialogModeText(private val keyboardEntry: MutableState<Boolean>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Label names the mode the toggle switches to
        Text(
            if (keyboardEntry.value) "Dial" else "Keyboard",
            fontFamily = nuiDefaultFontFamily(),
        )
    }
}
