package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.NativeUINode

/** How many nodes lie below [node], at any depth. */
internal fun totalDescendants(node: NativeUINode): Int =
    node.children.sumOf { 1 + totalDescendants(it) }
