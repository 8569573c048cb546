package com.meltetro.mobile.bridge

import org.json.JSONObject

/** A native function PHP calls by name through [BridgeFunctionRegistry]. */
fun interface BridgeFunction {
    fun execute(parameters: JSONObject): JSONObject
}
