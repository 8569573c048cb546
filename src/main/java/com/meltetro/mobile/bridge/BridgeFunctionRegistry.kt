package com.meltetro.mobile.bridge

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** Name to native function; the PHP runtime calls functions by name with their parameters. */
class BridgeFunctionRegistry {
    private val functions = ConcurrentHashMap<String, BridgeFunction>()

    fun register(name: String, function: BridgeFunction) {
        functions[name] = function
    }

    /** Runs the function registered as [name]; null when there is none. */
    fun call(name: String, parameters: JSONObject): JSONObject? = functions[name]?.execute(parameters)

    companion object {
        val shared = BridgeFunctionRegistry()
    }
}
