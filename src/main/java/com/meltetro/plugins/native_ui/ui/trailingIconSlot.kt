package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon

/** The field's trailing icon slot for icon [name]; null for an empty name, which leaves the slot out. */
internal fun trailingIconSlot(name: String): (@Composable () -> Unit)? =
    if (name.isEmpty()) null else { { MaterialIcon(name, null) } }
