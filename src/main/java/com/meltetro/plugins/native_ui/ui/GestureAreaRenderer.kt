package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.FlexContainer
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.SharedValueStore
import com.meltetro.mobile.ui.nativerender.nodeBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sign

/**
 * Gesture area: its children on a layer that the shared values `pan_x`/`pan_y` (dp) move and
 * `pinch` scales about its centre. A drag pans (resisted at the bounds, a snap's outer stops or a
 * pull's trigger, then settled), two fingers pinch, and a swipe reports its direction.
 *
 * Props: `pan_x`, `pan_y`, `pinch` (SharedValueStore ids, 0 = none), `bounds` (the scaled layer
 * keeps covering the area), `snap_x`/`snap_y` (stops, dp), `trigger_x`/`trigger_y` (pull distance
 * in dp, its sign the direction), `rest_x`/`rest_y` (where a pull springs back), `pinch_min`,
 * `pinch_max`, `swipe_fingers` (1). Callbacks: `on_drag_end` (text "x,y"), `on_trigger` (press),
 * `on_pinch_end` (slider, the scale), `on_swipe` (text "left|right|up|down").
 */
internal object GestureAreaRenderer {
    /**
     * Runs the one-axis [awaitPull] for every gesture; only the sign of [distance] is used,
     * as the direction the pull may start in.
     */
    suspend fun PointerInputScope.detectPull(
        horizontal: Boolean,
        distance: Float,
        onStart: (Offset) -> Unit,
        onEnd: (Boolean) -> Unit,
        onDrag: (PointerInputChange, Float) -> Unit,
    ) {
        awaitEachGesture { awaitPull(horizontal, onStart, onDrag, onEnd, way = distance) }
    }

    /** With [enabled], the layer scaled about its centre must keep covering the [area] (dp). */
    class PanBounds(val enabled: Boolean, val area: Size) {
        /** How far the layer may pan from centre along one axis at scale [pinch]. */
        private fun limit(horizontal: Boolean, pinch: Float): Float =
            ((if (horizontal) area.width else area.height) * (pinch - 1f) / 2f).coerceAtLeast(0f)

        /** [raw] pan, moving at a quarter of the drag beyond the limit. */
        fun resisted(raw: Float, horizontal: Boolean, pinch: Float): Float {
            val limit = limit(horizontal, pinch)
            return SheetPaneRenderer.rubberBand(raw, listOf(-limit, limit))
        }

        fun clamp(value: Float, horizontal: Boolean, pinch: Float): Float {
            val limit = limit(horizontal, pinch)
            return value.coerceIn(-limit, limit)
        }
    }

    /** Springs the pans back into their bounds after a drag or a pinch. */
    class BoundedPan {
        /** True while two fingers pinch; drags then leave the pans to the pinch. */
        var pinching = false
        private var job: Job? = null

        fun stop() {
            job?.cancel()
        }

        /** Starts the spring-back into [bounds] and returns where the pans end (0 for an axis without one). */
        fun into(bounds: PanBounds, scope: CoroutineScope, panXId: Int, panYId: Int, pinchId: Int): Pair<Float, Float> {
            val pinch = if (pinchId != 0) SharedValueStore.valueOf(pinchId) else 1f
            val x = SharedValueStore.valueOf(panXId)
            val y = SharedValueStore.valueOf(panYId)
            val endX = if (panXId != 0) bounds.clamp(x, true, pinch) else 0f
            val endY = if (panYId != 0) bounds.clamp(y, false, pinch) else 0f
            val moves = listOf(Triple(panXId, x, endX), Triple(panYId, y, endY)).filter { it.first != 0 }
            stop()
            job = scope.launch { animatePanMoves(moves) }
            return endX to endY
        }
    }

    /** Animates single pans to a point or to a snap stop; one animation per pan id. */
    class SnapPan {
        private val jobs = mutableMapOf<Int, Job>()

        fun stop() {
            jobs.values.forEach { it.cancel() }
            jobs.clear()
        }

        fun to(id: Int, target: Float, scope: CoroutineScope) {
            jobs.remove(id)?.cancel()
            val from = SharedValueStore.valueOf(id)
            jobs[id] = scope.launch { animateSnapPan(id, from, target) }
        }

        /**
         * Moves pan [id] to the stop nearest where [velocity] (dp/s) would carry it and returns
         * that stop; without stops the pan stays where it is.
         */
        fun settle(id: Int, snap: PanSnap, velocity: Float, scope: CoroutineScope): Float {
            val current = SharedValueStore.valueOf(id)
            if (snap.isEmpty) return current
            val target = snap.nearest(current + velocity * 0.15f)
            to(id, target, scope)
            return target
        }
    }

    /** Snap stops of one pan axis, in dp. */
    class PanSnap(stops: List<Float>) {
        private val stops = stops.sorted()
        val isEmpty: Boolean = stops.isEmpty()

        /** [raw], moving at a quarter of the drag beyond the outer stops, as a sheet beyond its detents. */
        fun resisted(raw: Float): Float = SheetPaneRenderer.rubberBand(raw, stops)

        fun nearest(value: Float): Float = stops.minBy { abs(it - value) }
    }

    /** A pull of [distance] dp from the rest point (its sign the direction; 0 = none) that triggers once passed. */
    class PanTrigger(val distance: Float) {
        val isEmpty: Boolean = distance == 0f

        /** Pull [delta] from rest: nothing against the direction, free up to the distance, then a quarter of the drag. */
        fun resisted(delta: Float): Float {
            val reach = abs(distance)
            val pulled = (delta * sign(distance)).coerceAtLeast(0f)
            return sign(distance) * if (pulled > reach) reach + (pulled - reach) * 0.25f else pulled
        }

        fun passed(delta: Float): Boolean = delta * sign(distance) >= abs(distance)
    }

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val panXId = p.getInt("pan_x")
        val panYId = p.getInt("pan_y")
        val pinchId = p.getInt("pinch")
        val density = LocalDensity.current
        val haptics = LocalHapticFeedback.current
        val scope = rememberCoroutineScope()
        val restX = rememberUpdatedState(p.getFloat("rest_x"))
        val restY = rememberUpdatedState(p.getFloat("rest_y"))
        val settle = remember { BoundedPan() }
        val snapping = remember { SnapPan() }
        var area by remember { mutableStateOf(Size.Zero) }
        val bounds = remember(p.getBool("bounds"), area) { PanBounds(p.getBool("bounds"), area) }
        fun stops(key: String) = PanSnap(p.getStringList(key).mapNotNull(String::toFloatOrNull))
        // Remembered so recompositions don't restart a running gesture; a new node or size does.
        val drag = remember(node, bounds, haptics) {
            GestureAreaPointerHandler(
                panXId, panYId, p.getCallbackId("on_drag_end"), bounds,
                PanTrigger(p.getFloat("trigger_x")), PanTrigger(p.getFloat("trigger_y")), settle, scope,
                pinchId, node, snapping, stops("snap_x"), stops("snap_y"), haptics, restX, restY,
                p.getCallbackId("on_trigger"),
            )
        }
        val swipe = remember(node) { SwipeGestureHandler(p.getCallbackId("on_swipe"), p.getInt("swipe_fingers", 1), node) }
        // An unset value reads 0, and a layer at scale 0 would vanish.
        LaunchedEffect(pinchId) {
            if (pinchId != 0 && SharedValueStore.valueOf(pinchId) == 0f) SharedValueStore.set(pinchId, 1f)
        }

        Box(
            modifier
                .nodeBox(node)
                .onSizeChanged { area = with(density) { Size(it.width.toDp().value, it.height.toDp().value) } }
                .pointerInput(drag, drag)
                .pointerInput(node, bounds) {
                    detectPinch(
                        pinchId, p.getCallbackId("on_pinch_end"), p.getFloat("pinch_min"), p.getFloat("pinch_max"),
                        bounds, settle, panXId, panYId, scope, node,
                    )
                }
                .pointerInput(swipe, swipe),
            propagateMinConstraints = true,
        ) {
            val layout = node.layout
            FlexContainer(
                0, layout?.justify ?: 0, layout?.align ?: 0, layout?.gap ?: 0f, 0, node.children,
                // Read in the layer block, so a moving value redraws without recomposing.
                Modifier.graphicsLayer {
                    if (panXId != 0) translationX = SharedValueStore.valueOf(panXId).dp.toPx()
                    if (panYId != 0) translationY = SharedValueStore.valueOf(panYId).dp.toPx()
                    if (pinchId != 0) {
                        scaleX = SharedValueStore.valueOf(pinchId)
                        scaleY = scaleX
                    }
                },
            ) { child -> NodeView(child) }
        }
    }
}
