package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyColumn item shim for a section footer caption. */
class SectionFooterItem(
    private val footer: String,
    private val grouped: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * grouped is forwarded so the footer follows the section's grouped or plain layout.
     */
    @Composable override fun invoke(s: LazyItemScope) { SectionFooter(footer, grouped) }
}
