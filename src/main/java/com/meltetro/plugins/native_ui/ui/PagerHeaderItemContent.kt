package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Renders the pager header as an item of the lazy list.
 */
@Composable
internal fun LazyItemScope.PagerHeaderItemContent(pagerHeader: PagerHeader) = PagerHeaderRow(pagerHeader)
