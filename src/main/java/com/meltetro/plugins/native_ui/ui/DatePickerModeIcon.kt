/*
 * Draws the trailing icon of a date or time field as a composable function object: a clock for
 * mode "time", a calendar for any other mode.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.plugins.native_ui.NativeUITokens

internal class DatePickerModeIcon(
    private val mode: String,
    private val theme: NativeUITokens,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MaterialIcon(
            if (mode == "time") "clock" else "calendar",
            null,
            color = theme.onSurfaceVariant,
        )
    }
}
