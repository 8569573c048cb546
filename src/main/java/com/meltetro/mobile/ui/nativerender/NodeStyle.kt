/*
 * Parses a node's paint from JSON; missing sizes become 0 dp.
 */
package com.meltetro.mobile.ui.nativerender

import org.json.JSONObject

/** A node's paint: ARGB colours (0 = unset) and border/corner sizes in dp. */
class NodeStyle(
    val bgColor: Int = 0,
    val borderColor: Int = 0,
    val borderWidth: Float = 0f,
    val cornerRadius: Float = 0f,
) {
    companion object {
        /**
         * A colour parseColor returns null for becomes 0, which nodeBox treats as no background or
         * border.
         */
        fun fromJson(json: JSONObject) = NodeStyle(
            bgColor = GenericProps.parseColor(json.opt("bg_color")) ?: 0,
            borderColor = GenericProps.parseColor(json.opt("border_color")) ?: 0,
            borderWidth = json.optDouble("border_width", 0.0).toFloat(),
            cornerRadius = json.optDouble("corner_radius", 0.0).toFloat(),
        )
    }
}
