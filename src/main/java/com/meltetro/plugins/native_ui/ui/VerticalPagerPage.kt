package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

/** Page content for a vertical pager; forwards to [page]. */
internal class VerticalPagerPage(
    private val page: @Composable (Int) -> Unit,
) {
    /**
     * Declared on PagerScope so it can be called from inside the pager's page lambda.
     */
    @Composable
    operator fun PagerScope.invoke(index: Int) = page(index)
}
