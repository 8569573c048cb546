package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.NativeUINode

/** A scroll view's `auto_scroll_to` request: the id of the child to show, or -1 for none. */
internal fun autoScrollRequest(node: NativeUINode): Int = node.props.getInt("auto_scroll_to", -1)
