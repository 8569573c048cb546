package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * The plugin's popup menu, anchored to the enclosing Box; [offset] is relative to the anchor's
 * bottom, as for `DropdownMenu`. Coloured from [NativeUITheme] like the popover.
 */
@Composable
internal fun ExpressiveMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    offset: DpOffset = DpOffset.Zero,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        offset = offset,
        containerColor = colors.surface,
        border = BorderStroke(1.dp, colors.outlineVariant),
        content = content,
    )
}
