package com.meltetro.plugins.native_ui.ui

/**
 * The leaf-row range a list last reported (`-1,-1` before any) and when, in ms, so that visible
 * range reports keep to their step and throttle.
 */
internal class ReportedRange {
    var range: Pair<Int, Int> = -1 to -1
    var at: Long = 0L
}
