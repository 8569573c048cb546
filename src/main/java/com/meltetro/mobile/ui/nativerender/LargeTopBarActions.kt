package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** The large top bar's actions slot: each `top_bar_action` node in order, as on the standard bar. */
fun LargeTopBarActions(actions: List<NativeUINode>): @Composable RowScope.() -> Unit = {
    for (action in actions) TopBarActionView(action)
}
