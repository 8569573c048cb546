package com.meltetro.plugins.native_ui

import android.content.Context
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.ui.nativerender.GenericProps
import com.meltetro.plugins.native_ui.ui.NativeUIFontResolver
import org.json.JSONObject

/**
 * Registers the chrome functions, which style the bars app-wide (a screen's own colour props still
 * win). Each call replaces its bar's style; a missing key resets that part.
 * - `NativeUI.TopBar.Set` {`font`, `bg_color`, `text_color`}: the top app bar.
 * - `NativeUI.BottomBar.Set` {`font`, `active_color`, `text_color`}: the bottom tabs.
 * Colours are `#RRGGBB`/`#AARRGGBB` or ARGB ints; a font is a name [NativeUIFontResolver] knows.
 */
fun BridgeFunctionRegistry.registerNativeUIChrome(context: Context) {
    register("NativeUI.TopBar.Set", BridgeFunction { parameters ->
        val p = GenericProps.fromJson(parameters)
        NativeUIChrome.topBarFont = NativeUIFontResolver.resolve(context, p.getString("font"))
        NativeUIChrome.topBarBgArgb = p.getColor("bg_color", 0)
        NativeUIChrome.topBarTextArgb = p.getColor("text_color", 0)
        JSONObject()
    })
    register("NativeUI.BottomBar.Set", BridgeFunction { parameters ->
        val p = GenericProps.fromJson(parameters)
        NativeUIChrome.bottomBarFont = NativeUIFontResolver.resolve(context, p.getString("font"))
        NativeUIChrome.bottomBarActiveArgb = p.getColor("active_color", 0)
        NativeUIChrome.bottomBarTextArgb = p.getColor("text_color", 0)
        JSONObject()
    })
}
