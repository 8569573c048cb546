/*
 * Keeps one ChromeScrollController across recompositions and builds a new one only when the scroll
 * behavior or the enabled flag changes.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun rememberChromeScrollController(scrollBehavior: TopAppBarScrollBehavior, enabled: Boolean): ChromeScrollController =
    remember(scrollBehavior, enabled) { ChromeScrollController(scrollBehavior, enabled) }
