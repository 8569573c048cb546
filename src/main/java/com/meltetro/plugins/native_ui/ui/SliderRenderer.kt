package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.KeyboardFocusPolicy
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import kotlin.math.roundToInt

/**
 * Slider: `value` from `min` to `max` (0 to 1 by default). A `step` > 0 splits the range into
 * round((max - min) / step) equal parts, and the value snaps to the nearest of their ends. The
 * thumb follows the drag; when the drag ends the value goes through `on_change` (a slider change).
 * `disabled` greys it out and sends nothing. `a11y_label` / `a11y_hint` describe it; width mode 2
 * fills the width.
 */
internal object SliderRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val min = props.getFloat("min", 0f)
        val max = props.getFloat("max", 1f)
        val step = props.getFloat("step")
        val onChange = props.getCallbackId("on_change")
        // Keyed on node.id and the value PHP sent: a new tree still carrying that value keeps the
        // user's choice, and only a value PHP changes replaces it (TabRowRenderer's echo rule).
        val fromPhp = props.getFloat("value", min)
        var value by remember(node.id, fromPhp) { mutableStateOf(fromPhp) }
        Slider(
            value = value.coerceIn(min, max),
            onValueChange = { value = it },
            modifier = modifier
                .then(if (node.layout?.widthMode == 2) Modifier.fillMaxWidth() else Modifier)
                .nuiA11y(props.getString("a11y_label"), props.getString("a11y_hint")),
            enabled = !props.getBool("disabled"),
            valueRange = min..max,
            // Material counts the stops between the two ends.
            steps = if (step > 0f) (((max - min) / step).roundToInt() - 1).coerceAtLeast(0) else 0,
            // One event per drag, with where it ended.
            onValueChangeFinished = {
                KeyboardFocusPolicy.dismissForInteractiveTap()
                NativeUIBridge.sendSliderChangeEvent(onChange, node.id, value)
            },
        )
    }
}
