/*
 * Returned from a DisposableEffect so that, when the effect is disposed, this list state is
 * detached from the header's scroll for its page.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult

internal class ScrollDetachEffect(private val pagerHeader: PagerHeader, private val scrollState: LazyListState) :
        DisposableEffectResult {
    override fun dispose() {
        pagerHeader.scroll.detach(pagerHeader.page, scrollState)
    }
}
