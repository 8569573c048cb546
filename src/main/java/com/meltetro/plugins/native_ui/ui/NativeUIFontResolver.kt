package com.meltetro.plugins.native_ui.ui

import android.content.Context
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

/** Turns a font name into the app's `res/font` resource of that name; null when there is none. */
internal object NativeUIFontResolver {
    // Cached per name, misses included: resolve runs on every composition of a text node.
    private val cache = HashMap<String, FontFamily?>()

    fun resolve(context: Context, name: String): FontFamily? {
        if (name in cache) return cache[name]
        val id = context.resources.getIdentifier(name, "font", context.packageName)
        return (if (id == 0) null else FontFamily(Font(id))).also { cache[name] = it }
    }
}
