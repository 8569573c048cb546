package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** The standard top bar's actions slot: each `top_bar_action` node in order. */
fun TopBarActions(actions: List<NativeUINode>): @Composable RowScope.() -> Unit = {
    for (action in actions) TopBarActionView(action)
}
