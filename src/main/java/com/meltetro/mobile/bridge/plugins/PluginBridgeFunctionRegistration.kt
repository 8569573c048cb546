package com.meltetro.mobile.bridge.plugins

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.plugins.native_ui.registerNativeUIChrome
import com.meltetro.plugins.native_ui.NativeUIThemeFunctions
import com.meltetro.plugins.native_ui.NativeUITransitionFunctions

/**
 * Registers the plugin bridge functions that need a [FragmentActivity] with the shared registry.
 */
fun registerPluginBridgeFunctions(activity: FragmentActivity, context: Context) {
    // Inside run, the register calls go to the shared registry, so every name below lands in the
    // single registry instance.
    BridgeFunctionRegistry.shared.run {
        registerNativeUIChrome(context)
        // These two functions are built with the activity, which is why this path needs a
        // FragmentActivity.
        register("NativeUI.Theme.Set", NativeUIThemeFunctions.Set(activity))
        register("NativeUI.Transition.Set", NativeUITransitionFunctions.Set(activity))
    }
}

/**
 * Counterpart of [registerPluginBridgeFunctions] for callers that only have a [Context].
 */
fun registerContextOnlyBridgeFunctions(context: Context) {
    // The block is empty, so this call registers nothing.
    BridgeFunctionRegistry.shared.run {
        // No context-only plugin bridge functions are registered.
    }
}
