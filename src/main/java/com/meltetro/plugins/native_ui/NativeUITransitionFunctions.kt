package com.meltetro.plugins.native_ui

import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeFunction
import org.json.JSONObject

/** `NativeUI.Transition.Set`: how the screen animates between levels. */
object NativeUITransitionFunctions {
    /** Params: `type`, one of `slide` (the default), `fade`, `none`. */
    class Set(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: JSONObject): JSONObject {
            val type = parameters.optString("type", "slide")
            // The scaffold reads the style on the UI thread when the next level opens.
            activity.runOnUiThread { NativeUIChrome.transition = type }
            return JSONObject()
        }
    }
}
