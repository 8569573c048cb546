/*
 * Pins the pager header's strip as a LazyColumn sticky header, holding just the PagerHeader.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyColumn sticky-header shim for [PagerHeaderStrip]. */
class PagerHeaderStickyStrip(private val pagerHeader: PagerHeader) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Scope and index are ignored.
     */
    @Composable override fun invoke(s: LazyItemScope, i: Int) { PagerHeaderStrip(pagerHeader) }
}
