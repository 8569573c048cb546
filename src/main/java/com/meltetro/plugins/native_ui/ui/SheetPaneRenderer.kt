/*
 * Draws a bottom sheet whose height, in dp, lives in one Animatable that is driven by drag
 * gestures, prop changes and content measurement. The comma-separated detents prop is parsed once
 * per distinct string into sorted point heights plus a fit flag. Each composition merges these
 * with the capped measured content height to get the resting heights the sheet snaps to. Two
 * effects move the sheet when the requested detent or the measured height changes. The drag
 * handler follows the finger, damping movement past the outer detents, and on release springs to
 * the detent nearest a velocity-projected height, reporting any new detent through the bridge.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.FlexContainer
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import com.meltetro.plugins.native_ui.NativeUITheme

import kotlin.math.floor

import kotlinx.coroutines.launch

/**
 * Renders `sheet_pane` — a bottom sheet whose height is dragged and snapped
 * between the detents listed in the `detents` prop. A `fit` entry adds a
 * detent at the content's measured height, capped to the available height.
 */
object SheetPaneRenderer {

    /**
     * Parsed detents prop: point heights in dp in ascending order, plus whether a fit detent was
     * requested.
     */
    private class Detents(val points: List<Float>, val fits: Boolean)

    /**
     * Identity of a detent, compared when deciding whether a release changed the detent; Points is
     * a data class, so two point detents with the same dp are equal.
     */
    private sealed interface Detent {
        data class Points(val dp: Float) : Detent
        object Fit : Detent
    }

    /**
     * A detent paired with the height the sheet rests at for it; for Fit that height is the capped
     * measurement, not a prop value.
     */
    private class RestingHeight(val detent: Detent, val height: Float)

    /**
     * Entries are trimmed and lowercased, unknown words are dropped, and duplicates are kept. Only
     * when nothing usable remains does it fall back to 200 and 560, so "abc" gives [200, 560] with
     * no fit, while "fit" alone gives no points and fits = true.
     */
    private fun parseDetents(raw: String): Detents {
        val parts = raw.split(",").map { it.trim().lowercase() }
        val points = mutableListOf<Float>()
        var fits = false
        for (part in parts) {
            when {
                part == "fit" -> fits = true
                part.toFloatOrNull() != null -> points += part.toFloat()
            }
        }
        if (points.isEmpty() && !fits) points += listOf(200f, 560f)
        return Detents(points.sorted(), fits)
    }

    /**
     * Resting heights in ascending order; [fit], when present, is the
     * measured content height already capped by the caller (see [Render]).
     */
    private fun resolve(config: Detents, fit: Float?): List<RestingHeight> {
        val all = config.points.map { RestingHeight(Detent.Points(it), it) }.toMutableList()
        // Fit joins only once the content has reported a nonzero height; before that, a fit-only
        // config resolves to an empty list.
        if (config.fits && fit != null) all += RestingHeight(Detent.Fit, fit)
        return all.sortedBy { it.height }
    }

    /**
     * The detent the JS side reports — integral points as whole numbers,
     * `fit` as the literal keyword.
     */
    private fun reported(detent: Detent): String = when (detent) {
        is Detent.Fit -> "fit"
        is Detent.Points -> if (detent.dp == floor(detent.dp))
            detent.dp.toInt().toString() else detent.dp.toString()
    }

    /**
     * Leaves heights between the outermost detents alone and moves only a quarter as far beyond
     * them; it expects ascending detents. With [200, 560], 600 becomes 570 and 100 becomes 175; an
     * empty list passes the height through unchanged.
     */
    internal fun rubberBand(proposed: Float, detents: List<Float>): Float {
        val min = detents.firstOrNull() ?: return proposed
        val max = detents.last()
        return when {
            proposed > max -> max + (proposed - max) * 0.25f
            proposed < min -> min - (min - proposed) * 0.25f
            else -> proposed
        }
    }

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val colors = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val density = LocalDensity.current

        // Keyed on the raw string, so parsing reruns only when the prop text changes.
        val detents = remember(props.getString("detents", "200,560,780")) {
            parseDetents(props.getString("detents", "200,560,780"))
        }
        val cornerRadius = props.getFloat("corner_radius", 44f)
        val insetX = props.getFloat("inset_x", 8f)
        val insetBottom = props.getFloat("inset_bottom", 8f)
        // Fit is chosen when detent is "fit" or when there are no point detents; otherwise the
        // numeric prop is used, defaulting to the smallest point.
        val desiredDetent: Detent = if (props.getString("detent") == "fit") Detent.Fit
        else detents.points.firstOrNull()?.let { Detent.Points(props.getFloat("detent", it)) } ?: Detent.Fit
        val onChange = props.getCallbackId("on_change")

        // Created once with no keys, so later detent props reach it only through the effects
        // below. A point start is clamped into the point range, which is nonempty whenever
        // desiredDetent is Points; a fit start is 0 until the content is measured.
        val heightAnim = remember {
            Animatable(
                if (desiredDetent is Detent.Points)
                    desiredDetent.dp.coerceIn(detents.points.first(), detents.points.last())
                else 0f
            )
        }
        // Starts equal to the desired detent so the first effect run does not animate; drags and
        // prop changes update it afterwards.
        var appliedDetent by remember { mutableStateOf(desiredDetent) }
        var fitHeight by remember { mutableStateOf<Float?>(null) }
        var dragging by remember { mutableStateOf(false) }
        // The height the finger asks for, before rubber-banding, so damping applies to the whole drag.
        var dragHeight by remember { mutableStateOf(0f) }
        val scope = rememberCoroutineScope()

        BoxWithConstraints(modifier.fillMaxSize()) {
            // Measured content height limited to the space above the bottom inset, so a tall body
            // cannot push the fit detent past the screen; null until measured.
            val fit: Float? = fitHeight?.let {
                minOf(it, maxHeight.value - insetBottom)
            }
            val resting = resolve(detents, fit)
            // Tallest resting height, or 0 when there are none, used to pin the body when fit is
            // not among the detents.
            val maxDetent = resting.maxOfOrNull { it.height } ?: 0f

            // Reruns when the requested detent changes value. If fit is requested before anything
            // is measured, appliedDetent still switches, and the fit effect below moves the sheet
            // once a height arrives.
            LaunchedEffect(desiredDetent) {
                if (desiredDetent != appliedDetent) {
                    appliedDetent = desiredDetent
                    val target = when (desiredDetent) {
                        is Detent.Points -> desiredDetent.dp
                        is Detent.Fit -> fit
                    }
                    if (target != null) heightAnim.animateTo(target, spring(dampingRatio = 0.8f, stiffness = 300f))
                }
            }

            // While resting at the fit detent and not dragging, follow the
            // re-measured content height: snap on the first measurement
            // (height still 0), animate afterwards.
            LaunchedEffect(fit) {
                if (appliedDetent is Detent.Fit && !dragging && fit != null && fit != heightAnim.value) {
                    if (heightAnim.value > 0f) {
                        heightAnim.animateTo(fit, spring(dampingRatio = 0.8f, stiffness = 300f))
                    } else {
                        heightAnim.snapTo(fit)
                    }
                }
            }

            // Clip comes before background, so both the fill and the child content are cut to the
            // rounded shape at the animated height.
            val sheetModifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = insetX.dp, end = insetX.dp, bottom = insetBottom.dp)
                .fillMaxWidth()
                .height(heightAnim.value.dp)
                .clip(RoundedCornerShape(cornerRadius.dp))
                .background(colors.background)
                .draggable(
                    orientation = Orientation.Vertical,
                    state = rememberDraggableState { deltaPx ->
                        val deltaDp = density.run { deltaPx.toDp().value }
                        // Drag deltas are positive downward, so subtracting grows the sheet when
                        // the finger moves up. The unclamped total is kept so that rubber-banding
                        // applies to the whole overshoot instead of compounding on each event.
                        dragHeight -= deltaDp
                        scope.launch {
                            // Snaps instead of animating so the sheet tracks the finger on every
                            // delta.
                            heightAnim.snapTo(rubberBand(dragHeight, resting.map { it.height }))
                        }
                    },
                    onDragStarted = { dragging = true; dragHeight = heightAnim.value },
                    onDragStopped = { velocityPxPerSec ->
                        dragging = false
                        val velocityDp = -density.run { velocityPxPerSec.toDp().value }
                        val projected = heightAnim.value + velocityDp * 0.15f
                        val target = resting.minByOrNull { kotlin.math.abs(it.height - projected) }
                        if (target != null) {
                            // The target comes from projecting 0.15 s of fling: at 400 dp moving
                            // up at 1000 dp/s, projected is 550, and among [200, 560] the sheet
                            // settles at 560. Ties go to the lower height because minByOrNull
                            // keeps the first match. With no resting heights there is no target,
                            // and the sheet stays where it was released.
                            val changed = target.detent != appliedDetent
                            appliedDetent = target.detent
                            scope.launch {
                                heightAnim.animateTo(
                                    target.height,
                                    spring(dampingRatio = 0.8f, stiffness = 300f),
                                    initialVelocity = velocityDp
                                )
                            }
                            // Sent as soon as the target is chosen, before the spring finishes,
                            // and only when a callback id was given and the detent identity
                            // changed.
                            if (onChange != 0 && changed) {
                                NativeUIBridge.sendTextChangeEvent(onChange, node.id, reported(target.detent))
                            }
                        }
                    }
                )

            Box(modifier = sheetModifier) {
                val body = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                // With `fit` among the detents the content is measured at its
                // natural height to feed the fit detent; otherwise it is
                // pinned to the tallest detent.
                val restingHeight = if (detents.fits) {
                    // Unbounded, so the body is measured at its full natural height even when
                    // taller than the sheet; the clip hides the overflow.
                    Modifier
                        .wrapContentHeight(align = Alignment.Top, unbounded = true)
                        .onSizeChanged { size ->
                            val measuredDp = density.run { size.height.toDp().value }
                            // A zero height is ignored, leaving the previous measurement in place.
                            if (measuredDp > 0f) fitHeight = measuredDp
                        }
                } else {
                    // A fixed height keeps the body's layout unchanged while the sheet animates
                    // between detents.
                    Modifier.height(maxDetent.dp)
                }
                FlexContainer(0, 0, 3, 0f, 0, node.children, body.then(restingHeight)) { child ->
                    RenderNode(child)
                }
            }
        }
    }
}
