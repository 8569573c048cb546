package com.meltetro.mobile.ui.nativerender

/** The list and pager pieces send through the same bridge under this name. */
typealias NativeElementBridge = NativeUIBridge
