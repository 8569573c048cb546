package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyColumn item shim for a list section header. */
class SectionHeaderItem(private val header: String) : @Composable (LazyItemScope) -> Unit {
    /**
     * Non-sticky variant; SectionHeaderStickyItem passes tinted = true for pinned headers.
     */
    @Composable override fun invoke(s: LazyItemScope) { SectionHeader(header, tinted = false) }
}
