package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.meltetro.mobile.ui.nativerender.NativeElementBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import kotlinx.coroutines.flow.FlowCollector

/**
 * @see syncScrollEnd
 */
internal class ScrollEndCollector(
    private val scrollState: LazyListState,
    private val leafIndex: State<Map<Any, Int>>,
    private val reported: ReportedRange,
    private val onScrollEndCb: Int,
    private val node: NativeUINode,
) :
        FlowCollector<Boolean> {
    // One collector per collection, so a relaunched effect starts with moved false and ignores
    // its first idle emission.
    private var moved = false

    /**
     * Receives true while a scroll runs and false when it stops. Only a true-to-false change sends
     * an event.
     */
    override suspend fun emit(scrolling: Boolean) {
        if (scrolling) {
            moved = true
            return
        }
        // Without a prior true, the initial false emitted at launch would report an end with no
        // scroll.
        if (!moved) return
        moved = false

        val r = visibleLeafRange(scrollState, leafIndex.value) ?: return
        // Storing the sent range keeps later step checks in VisibleRangeCollector measured from
        // this end position.
        reported.range = r
        // Sync the throttle clock so a resumed scroll doesn't fire immediately.
        reported.at = System.currentTimeMillis()

        NativeElementBridge.sendTextChangeEvent(onScrollEndCb, node.id, "${r.first},${r.second}")
    }
}
