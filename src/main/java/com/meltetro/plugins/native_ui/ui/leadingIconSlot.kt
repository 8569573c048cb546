package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon

/** The field's leading icon slot for icon [name]; null for an empty name, which leaves the slot out. */
internal fun leadingIconSlot(name: String): (@Composable () -> Unit)? =
    if (name.isEmpty()) null else { { MaterialIcon(name, null) } }
