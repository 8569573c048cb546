package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.meltetro.mobile.ui.nativerender.NativeElementBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the settled (or current) page and reports tab changes through
 * [NativeElementBridge].
 *
 * @param reported The shared reconciliation list of reported pages.
 * @param cbId The pager node's tab-change callback id.
 * @param node This pager node.
 * @param lastReported The tab-change dedupe guard to update.
 */
internal class TabChangeCollector(
    private val reported: SnapshotStateList<Int>,
    private val cbId: Int,
    private val node: NativeUINode,
    private val lastReported: MutableIntState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skips a page equal to the guard, including one set by scrollToRequestedPage before
        // it scrolls.
        if (lastReported.intValue == value) return
        lastReported.intValue = value
        // Recorded before the event is sent so that a later request for this page is recognized as
        // this pager's own report.
        reported.add(value)
        NativeElementBridge.sendTabChangeEvent(cbId, node.id, value)
    }
}
