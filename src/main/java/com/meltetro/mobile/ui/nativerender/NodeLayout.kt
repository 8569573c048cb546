package com.meltetro.mobile.ui.nativerender

import org.json.JSONObject

/**
 * A node's box. Sizes, gap and padding are in dp. Width and height modes: 0 = fixed (the size when
 * it is > 0, else the content's), 1 = wrap the content, 2 = fill the parent, 3 = percent of the
 * parent (the size read as a percentage). Justify: 0 start, 1 center, 2 end, 3 space between,
 * 4 space around, 5 space evenly. Align: 0 start, 1 center, 2 end, 3 stretch.
 */
class NodeLayout(
    val width: Float = 0f,
    val height: Float = 0f,
    val widthMode: Int = 0,
    val heightMode: Int = 0,
    val gap: Float = 0f,
    val paddingTop: Float = 0f,
    val paddingRight: Float = 0f,
    val paddingBottom: Float = 0f,
    val paddingLeft: Float = 0f,
    val justify: Int = 0,
    val align: Int = 0,
) {
    companion object {
        /** `padding` is one number for all sides or `[top, right, bottom, left]`. */
        fun fromJson(json: JSONObject): NodeLayout {
            val sides = json.optJSONArray("padding")
            val all = json.optDouble("padding", 0.0).takeIf { sides == null && !it.isNaN() } ?: 0.0
            fun side(i: Int) = (sides?.optDouble(i, 0.0) ?: all).toFloat()
            return NodeLayout(
                width = json.optDouble("width", 0.0).toFloat(),
                height = json.optDouble("height", 0.0).toFloat(),
                widthMode = json.optInt("width_mode"),
                heightMode = json.optInt("height_mode"),
                gap = json.optDouble("gap", 0.0).toFloat(),
                paddingTop = side(0),
                paddingRight = side(1),
                paddingBottom = side(2),
                paddingLeft = side(3),
                justify = json.optInt("justify"),
                align = json.optInt("align"),
            )
        }
    }
}
