package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * The item index of the child that the scroll view's [autoScrollRequest] names, or -1 while no
 * such child exists (the request then waits for it).
 */
internal fun resolveAutoScrollTarget(node: NativeUINode): Int {
    val id = autoScrollRequest(node)
    return if (id < 0) -1 else node.children.indexOfFirst { it.id == id }
}
