package com.meltetro.plugins.native_ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.ui.nativerender.GenericProps
import org.json.JSONObject

/** Bridge functions that change [NativeUITheme]. */
object NativeUIThemeFunctions {
    /**
     * `NativeUI.Theme.Set`, e.g. `{"light":{"primary":"#6750A4","font_md":17},"dark":{…},
     * "font":"inter"}`. Palette keys are the [NativeUITokens] names in snake_case (`primary`,
     * `on_primary`, `surface`, `on_surface`, `surface_variant`, `on_surface_variant`, `outline`,
     * `outline_variant`, `destructive`, `background`, `input_fill`, `on_input`) with
     * `"#RRGGBB"`/`"#AARRGGBB"` or ARGB int values; `font_sm`/`font_md`/`font_lg` are sizes in sp;
     * `font` is the default font name. Absent keys keep their value. Returns `{}`.
     */
    class Set(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: JSONObject): JSONObject {
            // PHP calls from its own thread; the theme is UI state.
            activity.runOnUiThread {
                parameters.optJSONObject("light")?.let { NativeUITheme.light = NativeUITheme.light.with(it) }
                parameters.optJSONObject("dark")?.let { NativeUITheme.dark = NativeUITheme.dark.with(it) }
                if (parameters.has("font")) NativeUITheme.fontName = parameters.optString("font")
            }
            return JSONObject()
        }

        private fun NativeUITokens.with(o: JSONObject): NativeUITokens {
            fun color(key: String) = GenericProps.parseColor(o.opt(key))?.let { Color(it) }
            fun size(key: String, old: TextUnit) = o.optDouble(key, old.value.toDouble()).toFloat().sp
            return copy(
                primary = color("primary") ?: primary,
                onPrimary = color("on_primary") ?: onPrimary,
                surface = color("surface") ?: surface,
                onSurface = color("on_surface") ?: onSurface,
                surfaceVariant = color("surface_variant") ?: surfaceVariant,
                onSurfaceVariant = color("on_surface_variant") ?: onSurfaceVariant,
                outline = color("outline") ?: outline,
                outlineVariant = color("outline_variant") ?: outlineVariant,
                destructive = color("destructive") ?: destructive,
                background = color("background") ?: background,
                inputFill = color("input_fill") ?: inputFill,
                onInput = color("on_input") ?: onInput,
                fontSm = size("font_sm", fontSm),
                fontMd = size("font_md", fontMd),
                fontLg = size("font_lg", fontLg),
            )
        }
    }
}
