package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.GenericProps
import kotlin.math.roundToInt

/** The spacing prop [key] in whole dp, or [default] when the prop is absent. */
internal fun gapInt(props: GenericProps, key: String, default: Int): Int =
    if (props.has(key)) props.getFloat(key).roundToInt() else default
