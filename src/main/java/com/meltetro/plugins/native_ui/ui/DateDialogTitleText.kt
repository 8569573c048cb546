/*
 * Draws the date picker's title in the shared default font, with 16 dp of padding on every side
 * because it fills DatePicker's title slot.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DateDialogTitleText(private val title: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            title,
            modifier = Modifier.padding(16.dp),
            fontFamily = nuiDefaultFontFamily(),
        )
    }
}
