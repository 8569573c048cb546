/*
 * Draws a Compose row of selectable tabs, with an optional rounded track, an optional track
 * border, and either a pill behind the selected tab or an underline under its label. During layout
 * the row writes its root position into rowLeft and rowTop, each tab writes its root rect into
 * tabBounds, and each label writes its root x and width into labelBounds. drawBehind passes these,
 * with pagerState and last, to PagerRenderer.pill or PagerRenderer.indicator. Because these values
 * are snapshot state read in the draw phase, later layout updates trigger a redraw. Tapping a tab
 * reports its index through onSelect, while active picks the tab that is selected and styled.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

// Pager tab strip row.
//
// Covers both the underline-indicator path (rounded line under the
// active tab's text) and the pill path (rounded pill behind the active
// tab). Tab bounds and label bounds are measured via onGloballyPositioned
// and read inside drawBehind.

internal class PagerTabStripRow(
    private val tabs: PagerTabs,
    private val rowLeft: MutableFloatState,
    private val rowTop: MutableFloatState,
    private val trackColor: Color,
    private val trackBorderColor: Color,
    private val indicatorColor: Color,
    private val indicatorHeight: Dp,
    private val pagerState: PagerState,
    private val last: Int,
    private val tabBounds: SnapshotStateMap<Int, Rect>,
    private val labelBounds: SnapshotStateMap<Int, Pair<Float, Float>>,
    private val active: Int,
    private val onSelect: (Int) -> Unit,
    private val activeFontFamily: FontFamily?,
    private val fontFamily: FontFamily?,
    private val activeColor: Color,
    private val inactiveColor: Color,
    private val fontSize: TextUnit,
) {
    /**
     * Calling the instance as a function emits the row, so it must be called from a composable
     * context.
     */
    @Composable
    operator fun invoke() {
        // Scrollable strips only get horizontal edge padding; with a track
        // the bar fills the width and is padded on all sides; otherwise it
        // just fills the width.
        val barModifier = when {
            // Scrollable is checked first, so a scrollable strip that also has a track gets only
            // horizontal padding and no fillMaxWidth, and its width comes from its tabs.
            tabs.scrollable -> Modifier.padding(horizontal = tabs.edgePadding.dp)
            tabs.hasTrack -> Modifier
                .fillMaxWidth()
                .padding(tabs.edgePadding.dp)
            else -> Modifier.fillMaxWidth()
        }
        // Modifier order matters here: onGloballyPositioned and drawBehind follow barModifier, so
        // the row position and the draw size exclude edgePadding. trackPadding comes after
        // drawBehind, so it insets the tabs inside the track without shrinking the track.
        Row(
            modifier = Modifier
                .then(barModifier)
                .onGloballyPositioned { coords ->
                    rowLeft.floatValue = coords.positionInRoot().x
                    // These root coordinates go to PagerRenderer alongside the root-space bounds
                    // in tabBounds and labelBounds.
                    rowTop.floatValue = coords.positionInRoot().y
                }
                .drawBehind {
                    // Track background, drawn first so the active pill sits
                    // on top of it. Rounded to half the container height.
                    if (tabs.trackColor.isSet()) {
                        drawRoundRect(
                            color = trackColor,
                            cornerRadius = CornerRadius(size.height / 2),
                        )
                    }
                    // Border drawn inset by half the stroke width so the
                    // stroke stays inside the track edge.
                    if (tabs.hasTrackBorder) {
                        // Worked example: a 2dp border at density 2 gives sw = 4px and inset =
                        // 2px, so the stroke centre line runs 2px inside each edge and the 4px
                        // stroke covers 0 to 4px.
                        val sw = tabs.trackBorderWidth.dp.toPx()
                        val inset = sw / 2f
                        drawRoundRect(
                            color = trackBorderColor,
                            topLeft = Offset(inset, inset),
                            size = Size(size.width - sw, size.height - sw),
                            cornerRadius = CornerRadius((size.height - sw) / 2f),
                            style = Stroke(width = sw),
                        )
                    }
                    // Pill mode reads only tabBounds and rowTop, while underline mode reads only
                    // labelBounds. If the renderer returns null, only the indicator is skipped;
                    // the track and border are already drawn.
                    if (tabs.pill) {
                        // Full-tab pill: a rounded rect sized to the
                        // selected tab's measured bounds.
                        val pill = PagerRenderer.pill(
                            pagerState, last, tabBounds, rowLeft, rowTop,
                        )
                            ?: return@drawBehind
                        // A corner radius of half the pill's height rounds its short ends fully.
                        drawRoundRect(
                            color = indicatorColor,
                            topLeft = pill.topLeft,
                            size = pill.size,
                            cornerRadius = CornerRadius(pill.size.height / 2),
                        )
                    } else {
                        // Underline indicator: a rounded line placed from the
                        // measured label rects, along the bottom edge.
                        val indicator = PagerRenderer.indicator(
                            pagerState, last, labelBounds, rowLeft,
                        )
                            ?: return@drawBehind
                        // The indicator is destructured as an x offset and a width in pixels.
                        val (indX, indW) = indicator
                        // The line sits on the bottom edge of the drawn area, below any
                        // trackPadding. For example, a 3dp height at density 2 is 6px, so in a
                        // 100px-tall area the line's top is at y = 94.
                        val heightPx = indicatorHeight.toPx()
                        drawRoundRect(
                            color = indicatorColor,
                            topLeft = Offset(indX, size.height - heightPx),
                            size = Size(indW, heightPx),
                            cornerRadius = CornerRadius(heightPx / 2),
                        )
                    }
                }
                .padding(if (tabs.hasTrack) tabs.trackPadding.dp else 0.dp)
                .selectableGroup(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            tabs.labels.forEachIndexed { i, label ->
                val a11y = tabs.a11yLabels.getOrNull(i) ?: ""
                // In fixed mode, weight(1f) gives every tab an equal share of the width. heightIn
                // gives each tab a minimum height of 48dp. onGloballyPositioned comes before the
                // padding, so tabBounds records the whole tab, paddings included, which is the
                // area the pill covers.
                val tabModifier = (if (tabs.scrollable) Modifier else Modifier.weight(1f))
                    .heightIn(min = 48.dp)
                    .onGloballyPositioned { coords ->
                        tabBounds[i] = Rect(
                            coords.positionInRoot(),
                            Size(
                                coords.size.width.toFloat(),
                                coords.size.height.toFloat(),
                            ),
                        )
                    }
                    .selectable(
                        selected = (i == active),
                        role = Role.Tab,
                        onClick = { onSelect(i) },
                    )
                    .then(
                        if (a11y.isNotEmpty()) {
                            // The description is attached to the selectable tab node rather than
                            // to the Text.
                            Modifier.semantics { contentDescription = a11y }
                        } else {
                            // Without a label this adds nothing, so the semantics chain stays
                            // unchanged.
                            Modifier
                        },
                    )
                    .padding(
                        start = tabs.paddingX.dp,
                        top = tabs.paddingTop.dp,
                        end = tabs.paddingX.dp,
                        // Reserve room below the label for the underline
                        // indicator; pill mode reserves none.
                        bottom = tabs.paddingBottom.dp + (
                            if (tabs.pill) 0.dp else indicatorHeight
                        ),
                    )
                // The Box centres the label inside the padded tab area.
                Box(tabModifier, contentAlignment = Alignment.Center) {
                    // Font and colour follow active, while the indicator position is derived from
                    // pagerState, so during a swipe the two can point at different tabs.
                    val family = if (i == active) activeFontFamily else fontFamily
                    val color = if (i == active) activeColor else inactiveColor
                    // SemiBold only when no custom font family is set.
                    val weight = if (family == null) FontWeight.SemiBold else null
                    // The label records its own root x and its measured width. Because of ellipsis
                    // with maxLines = 1, that width stays within the space the tab allows, so the
                    // underline never extends past the tab.
                    Text(
                        text = label,
                        modifier = Modifier.onGloballyPositioned { coords ->
                            labelBounds[i] = Pair(
                                coords.positionInRoot().x,
                                coords.size.width.toFloat(),
                            )
                        },
                        color = color,
                        fontSize = fontSize,
                        fontWeight = weight,
                        fontFamily = family,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
