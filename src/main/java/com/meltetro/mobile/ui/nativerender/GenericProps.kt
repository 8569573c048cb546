package com.meltetro.mobile.ui.nativerender

import org.json.JSONArray
import org.json.JSONObject

/**
 * Typed, defaulting reads over a node's raw props. Conversions are lenient: a value of the wrong
 * kind (for example the string "fit" read as a float) gives the default, and an absent prop is
 * never turned into a colour of 0 by accident.
 */
class GenericProps(private val values: Map<String, Any?> = emptyMap()) {

    fun has(key: String): Boolean = values[key] != null

    fun getString(key: String, default: String = ""): String = when (val v = values[key]) {
        null -> default
        is String -> v
        is Double, is Float -> v.toDouble().let { if (it == Math.floor(it) && !it.isInfinite()) it.toLong().toString() else it.toString() }
        else -> v.toString()
    }

    fun getBool(key: String, default: Boolean = false): Boolean = when (val v = values[key]) {
        is Boolean -> v
        is Number -> v.toDouble() != 0.0
        is String -> when (v.trim().lowercase()) {
            "true", "1", "yes" -> true
            "false", "0", "no", "" -> false
            else -> default
        }
        else -> default
    }

    fun getInt(key: String, default: Int = 0): Int = when (val v = values[key]) {
        is Number -> v.toInt()
        is Boolean -> if (v) 1 else 0
        is String -> v.trim().toIntOrNull() ?: v.trim().toDoubleOrNull()?.toInt() ?: default
        else -> default
    }

    fun getFloat(key: String, default: Float = 0f): Float = when (val v = values[key]) {
        is Number -> v.toFloat()
        is String -> v.trim().toFloatOrNull() ?: default
        else -> default
    }

    /** An ARGB int; PHP sends either a number or a `#RRGGBB` / `#AARRGGBB` string. */
    fun getColor(key: String, default: Int): Int = parseColor(values[key]) ?: default

    /** A callback id; 0 means no listener. */
    fun getCallbackId(key: String): Int = getInt(key, 0)

    fun getStringList(key: String): List<String> = when (val v = values[key]) {
        is List<*> -> v.map { it?.toString() ?: "" }
        else -> emptyList()
    }

    companion object {
        fun fromJson(json: JSONObject?): GenericProps {
            if (json == null) return GenericProps()
            val map = HashMap<String, Any?>()
            for (name in json.keys()) map[name] = unwrap(json.opt(name))
            return GenericProps(map)
        }

        private fun unwrap(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONArray -> List(value.length()) { unwrap(value.opt(it)) }
            else -> value
        }

        /** Parses a colour value (number or hex string); null when absent or unreadable. */
        fun parseColor(value: Any?): Int? = when (value) {
            is Number -> value.toLong().toInt()
            is String -> {
                val hex = value.trim().removePrefix("#")
                when (hex.length) {
                    6 -> hex.toLongOrNull(16)?.let { (0xFF000000L or it).toInt() }
                    8 -> hex.toLongOrNull(16)?.toInt()
                    else -> null
                }
            }
            else -> null
        }
    }
}
