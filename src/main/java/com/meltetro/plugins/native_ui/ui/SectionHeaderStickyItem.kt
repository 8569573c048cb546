package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyColumn sticky-header shim for a list section header. */
class SectionHeaderStickyItem(private val header: String) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Item scope and sticky index are ignored; only the header text matters.
     */
    @Composable override fun invoke(s: LazyItemScope, i: Int) { SectionHeader(header, tinted = true) }
}
