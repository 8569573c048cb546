package com.meltetro.mobile.ui.nativerender

import org.json.JSONObject

/**
 * One node of the screen tree PHP sends. Instances are replaced, never mutated: a new tree from
 * PHP is a new set of nodes, so identity checks and `remember(node)` keys see the change.
 */
class NativeUINode(
    val id: Int = 0,
    val type: String = "",
    val props: GenericProps = GenericProps(),
    val style: NodeStyle? = null,
    val layout: NodeLayout? = null,
    val children: List<NativeUINode> = emptyList(),
    /** The server's `key`; lists fall back to the child's index when it is null. */
    val key: String? = null,
) {
    companion object {
        /** Decodes a node and its subtree from the runtime's JSON. */
        fun fromJson(json: JSONObject): NativeUINode {
            val children = json.optJSONArray("children")
            return NativeUINode(
                id = json.optInt("id"),
                type = json.optString("type"),
                props = GenericProps.fromJson(json.optJSONObject("props")),
                style = json.optJSONObject("style")?.let(NodeStyle::fromJson),
                layout = json.optJSONObject("layout")?.let(NodeLayout::fromJson),
                children = List(children?.length() ?: 0) { fromJson(children!!.getJSONObject(it)) },
                key = if (json.isNull("key")) null else json.optString("key"),
            )
        }
    }
}
