package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val STRUCTURAL_TYPES = setOf("top_bar_action", "top_bar_title", "bottom_bar", "list_placeholder")

/**
 * Flex-box layout of child nodes. [direction]: 0 = column, 1 = row. [justify] and [align] use the
 * codes of [NodeLayout]; [gap] is in dp; [wrap] is
 * accepted for the wire's flex shape, and no caller asks for wrapping. A child
 * that fills the main axis takes the remaining space; with align 3 (stretch) each child gets the
 * full cross-axis size.
 */
@Composable
fun FlexContainer(
    direction: Int,
    justify: Int,
    align: Int,
    gap: Float,
    wrap: Int,
    children: List<NativeUINode>,
    modifier: Modifier,
    content: @Composable (NativeUINode) -> Unit,
) {
    val row = direction == 1
    val spacing = gap.dp
    // Types drawn by their parent or by the chrome take no slot, so no gap either.
    val drawn = children.filterNot { it.type in STRUCTURAL_TYPES }
    val vertical = when (justify) {
        1 -> Arrangement.spacedBy(spacing, Alignment.CenterVertically)
        2 -> Arrangement.spacedBy(spacing, Alignment.Bottom)
        3 -> Arrangement.SpaceBetween
        4 -> Arrangement.SpaceAround
        5 -> Arrangement.SpaceEvenly
        else -> Arrangement.spacedBy(spacing, Alignment.Top)
    }
    val horizontal = when (justify) {
        1 -> Arrangement.spacedBy(spacing, Alignment.CenterHorizontally)
        2 -> Arrangement.spacedBy(spacing, Alignment.End)
        3 -> Arrangement.SpaceBetween
        4 -> Arrangement.SpaceAround
        5 -> Arrangement.SpaceEvenly
        else -> Arrangement.spacedBy(spacing, Alignment.Start)
    }
    if (row) {
        val crossAlign = when (align) {
            1 -> Alignment.CenterVertically
            2 -> Alignment.Bottom
            else -> Alignment.Top
        }
        Row(modifier, horizontalArrangement = horizontal, verticalAlignment = crossAlign) {
            for (child in drawn) {
                when {
                    child.layout?.widthMode == 2 -> Box(Modifier.weight(1f)) { content(child) }
                    align == 3 -> Box(Modifier.fillMaxHeight(), propagateMinConstraints = true) { content(child) }
                    else -> content(child)
                }
            }
        }
    } else {
        val crossAlign = when (align) {
            1 -> Alignment.CenterHorizontally
            2 -> Alignment.End
            else -> Alignment.Start
        }
        Column(modifier, verticalArrangement = vertical, horizontalAlignment = crossAlign) {
            for (child in drawn) {
                when {
                    child.layout?.heightMode == 2 -> Box(Modifier.weight(1f)) { content(child) }
                    align == 3 -> Box(Modifier.fillMaxWidth(), propagateMinConstraints = true) { content(child) }
                    else -> content(child)
                }
            }
        }
    }
}
