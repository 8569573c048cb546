package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.compositionLocalOf

/** The screen's navigation, for nodes that navigate (side nav entries); null outside a screen. */
val LocalNavigationCoordinator = compositionLocalOf<NavigationCoordinator?> { null }
