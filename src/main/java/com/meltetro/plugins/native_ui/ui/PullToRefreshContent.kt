package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Content slot of the pull-to-refresh box: renders the list content.
 */
@Composable
fun BoxScope.PullToRefreshContent(listContent: @Composable () -> Unit) {
    // Draws the list as given, with no wrapping layout in the box.
    listContent()
}
