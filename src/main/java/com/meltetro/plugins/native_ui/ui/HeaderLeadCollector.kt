package com.meltetro.plugins.native_ui.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the current page and forwards it to the header's scroll handle.
 *
 * @param headerScroll The header's imperative scroll handle.
 */
internal class HeaderLeadCollector(
    private val headerScroll: PagerHeaderScroll,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Each emitted page is forwarded as it is, with no dedupe or settling.
        headerScroll.lead(value)
    }
}
