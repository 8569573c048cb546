package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** The large top bar's actions slot: the same as the standard bar's. */
fun LargeTopBarActions(actions: List<NativeUINode>): @Composable RowScope.() -> Unit = TopBarActions(actions)
