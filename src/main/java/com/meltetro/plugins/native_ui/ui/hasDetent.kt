package com.meltetro.plugins.native_ui.ui

/** Whether the comma list [spec] ("fit", "medium", "large") names [detent], ignoring case and spaces. */
internal fun hasDetent(spec: String, detent: String): Boolean =
    spec.split(",").any { it.trim().lowercase() == detent }
