package com.meltetro.plugins.native_ui.ui

/** Whether [spec] lists the partially expanded stop ("medium") a sheet can rest at. */
internal fun hasPartialDetent(spec: String): Boolean = hasDetent(spec, "medium")
