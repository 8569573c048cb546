package com.meltetro.mobile.ui.nativerender

import androidx.compose.runtime.compositionLocalOf
import com.meltetro.plugins.native_ui.ui.MenuItemCtx

/** Set while a node is drawn as a menu entry; the entry calls it after its own press event. */
val LocalMenuItemCtx = compositionLocalOf<MenuItemCtx?> { null }
