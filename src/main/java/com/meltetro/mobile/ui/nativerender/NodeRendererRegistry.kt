package com.meltetro.mobile.ui.nativerender

import java.util.concurrent.ConcurrentHashMap

/** Node type string to the renderer that draws it; filled once at start. */
object NodeRendererRegistry {
    private val renderers = ConcurrentHashMap<String, NodeRenderer>()

    fun register(type: String, renderer: NodeRenderer) {
        renderers[type] = renderer
    }

    fun get(type: String): NodeRenderer? = renderers[type]
}
