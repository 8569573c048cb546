/*
 * Measures where the layout renderers place things, using icons with accessibility labels as
 * markers and comparing their unclipped bounds to within half a dp. Most tests share one screen
 * whose outer column stacks the cases one under another; the rest build a single column through
 * column(). The dark mode test reads background colours from the modifiers' inspector info. That
 * info is kept only while isDebugInspectorInfoEnabled is set.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.height
import androidx.compose.ui.unit.width
import com.meltetro.mobile.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Where column, row, stack, rect, circle, line, the scrolling containers and the structural empty types put things. */
@RunWith(RobolectricTestRunner::class)
class LayoutRenderersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A marker icon whose box is size dp square, 24 by default.
     */
    private fun icon(label: String, size: Int = 24) =
        """{"type":"icon","props":{"name":"x","size":$size,"a11y_label":"$label"}}"""

    private val screen = """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
        ${icon("R")},
        {"type":"column","layout":{"width":200,"gap":8,"align":2,"padding":10},
         "style":{"bg_color":"#FFEEEEEE"},"props":{"dark_bg_color":"#FF222222"},"children":[${icon("C1")},${icon("C2", 48)}]},
        {"type":"row","layout":{"gap":10,"align":1},"children":[${icon("W1")},${icon("W2", 48)}]},
        {"type":"row","children":[${icon("S0")},{"type":"stack","layout":{"width":100,"height":100,"align":1,"justify":2},
         "children":[{"type":"rect","layout":{"width":100,"height":100},"style":{"bg_color":"#FF00FF00"}},${icon("S1")}]}]},
        {"type":"row","children":[${icon("R1")},{"type":"rect","layout":{"width":40,"height":20},
         "style":{"bg_color":"#FFFF0000","border_color":"#FF000000","border_width":2,"corner_radius":4}},${icon("R2")}]},
        ${icon("Q1")},{"type":"circle","layout":{"width":30,"height":30},"style":{"bg_color":"#FF0000FF"}},${icon("Q2")},
        ${icon("L1")},{"type":"line","layout":{"width_mode":2},"style":{"border_color":"#FF000000","border_width":3}},${icon("L2")},
        {"type":"row","children":[${icon("L3")},{"type":"line","layout":{"height":30}},${icon("L4")}]}
    ]}]}"""

    /**
     * A screen holding one column with the given layout fields and children.
     */
    private fun column(layout: String, vararg children: String) =
        """{"id":1,"type":"screen","children":[{"id":2,"type":"column","layout":{$layout},"children":[${children.joinToString(",")}]}]}"""

    private fun bounds(label: String) = compose.onNodeWithContentDescription(label).getUnclippedBoundsInRoot()

    /**
     * Allows 0.5 dp of rounding between the expected and measured positions.
     */
    private fun near(expected: Dp, actual: Dp) = assertEquals(expected.value, actual.value, 0.5f)

    @Test
    fun columnPadsAndStacksItsChildrenWithTheGapAlignedToTheEnd() {
        AppHarness.launch(screen)
        val (r, c1, c2) = listOf("R", "C1", "C2").map(::bounds)
        // The inner column's 10 dp padding puts C1 10 dp below R.
        near(r.bottom + Dp(10f), c1.top)
        // R marks the left edge. The 200 dp width less 10 dp of padding puts the end-aligned C1's
        // right edge at 190.
        near(r.left + Dp(190f), c1.right)
        // align 2 lines both children up at the end, whatever their size.
        near(c1.right, c2.right)
        // A single 8 dp gap lies between the two children.
        near(c1.bottom + Dp(8f), c2.top)
    }

    @Test
    fun rowPutsChildrenSideBySideWithTheGapCentredAcross() {
        AppHarness.launch(screen)
        val (w1, w2) = listOf("W1", "W2").map(::bounds)
        near(w1.right + Dp(10f), w2.left)
        // align 1 centres the 24 and 48 dp icons on the same middle line.
        near((w1.top + w1.bottom) / 2, (w2.top + w2.bottom) / 2)
    }

    @Test
    fun stackLaysChildrenOverEachOtherAtItsAlignment() {
        AppHarness.launch(screen)
        val (s0, s1) = listOf("S0", "S1").map(::bounds)
        // Centred across the 100 dp box, at its bottom, over the rect that fills it.
        near(s0.right + Dp(38f), s1.left)
        // 100 - 24 = 76 dp down from the stack's top, which lines up with S0's top.
        near(s0.top + Dp(76f), s1.top)
    }

    @Test
    fun rectTakesItsSize() {
        AppHarness.launch(screen)
        // The 2 dp border does not add to the rect's 40 dp width.
        near(bounds("R1").right + Dp(40f), bounds("R2").left)
    }

    @Test
    fun circleTakesItsSize() {
        AppHarness.launch(screen)
        // The circle is 30 dp tall in the column.
        near(bounds("Q1").bottom + Dp(30f), bounds("Q2").top)
    }

    @Test
    fun lineIsAsThickAsItsBorderWidthOrOneDp() {
        AppHarness.launch(screen)
        // A line across the column is as tall as its border width, 3 dp.
        near(bounds("L1").bottom + Dp(3f), bounds("L2").top)
        // In a row and with no style, the line is 1 dp wide.
        near(bounds("L3").right + Dp(1f), bounds("L4").left)
    }

    @Test
    fun structuralTypesDrawNothingAndTakeNoGap() {
        // A top_bar_action entry, placed where it draws nothing.
        val entry = """{"type":"top_bar_action","props":{"label":"Hidden"}}"""
        AppHarness.launch(column(""""gap":20""", icon("E1"), entry, """{"type":"list_placeholder"}""", icon("E2"),
            """{"type":"pressable","props":{"has_menu":true},"layout":{"gap":10},"children":[${icon("P1")},$entry,$entry]}""", icon("E3")))
        // Only one 20 dp gap lies between E1 and E2, though an entry and a placeholder sit between
        // them.
        near(bounds("E1").bottom + Dp(20f), bounds("E2").top)
        // The pressable's two menu entries add no height, and its own gap of 10 never applies
        // because only P1 draws.
        near(bounds("P1").bottom + Dp(20f), bounds("E3").top)
        // The entry's label is not composed anywhere.
        compose.onNodeWithText("Hidden").assertDoesNotExist()
    }

    @Test
    fun stretchGivesEachChildTheCrossAxisSize() {
        // align 3 stretches, so the 200 dp column gives the image that has no width its full
        // width.
        AppHarness.launch(column(""""width":200,"align":3""", """{"type":"image","layout":{"height":12},"props":{"a11y_label":"Wide"}}""",
            """{"type":"row","layout":{"height":40,"align":3},"children":[{"type":"image","layout":{"width":30},"props":{"a11y_label":"Tall"}}]}"""))
        near(Dp(200f), bounds("Wide").width)
        // In the 40 dp row, the image that has no height takes all 40.
        near(Dp(40f), bounds("Tall").height)
    }

    @Test
    fun scrollingContainersTakeTheirOwnBox() {
        AppHarness.launch(column("", icon("A"),
            """{"type":"scroll_view","layout":{"height":150,"padding":20},"style":{"bg_color":"#FFEEEEEE"},"children":[${icon("In1")}]}""",
            """{"type":"list","layout":{"height":100,"padding":10},"children":[${icon("In2")}]}""", icon("B")))
        val top = bounds("A").bottom
        // In1 sits inside the scroll view's 20 dp padding.
        near(top + Dp(20f), bounds("In1").top)
        // The 150 dp scroll view ends, then the list's 10 dp padding follows: 160.
        near(top + Dp(160f), bounds("In2").top)
        // 150 + 100 = 250, because both containers keep their set heights whatever they hold.
        near(top + Dp(250f), bounds("B").top)
    }

    @Test
    fun darkModeTakesTheDarkBackground() {
        // Keeps each modifier's inspector name and value, so backgroundBehind can read them.
        isDebugInspectorInfoEnabled = true
        // use closes the light-mode scenario before the night qualifier is set and the app is
        // launched again.
        AppHarness.launch(screen).use { assertEquals(Color(0xFFEEEEEE), backgroundBehind("C1")) }
        RuntimeEnvironment.setQualifiers("+night")
        AppHarness.launch(screen)
        // Under night mode the column takes its dark_bg_color prop instead of the style's
        // bg_color.
        assertEquals(Color(0xFF222222), backgroundBehind("C1"))
        // Turned off again so other tests run without inspector info.
        isDebugInspectorInfoEnabled = false
    }

    /** The colour of the nearest `background` modifier at or above the labelled node. */
    private fun backgroundBehind(label: String): Color {
        // Starts at the icon and walks up the layout tree; C1 has no background, so its parent
        // column's background is found.
        var info: LayoutInfo? = compose.onNodeWithContentDescription(label).fetchSemanticsNode().layoutInfo
        while (info != null) {
            info.getModifierInfo().map { it.modifier }.filterIsInstance<InspectableValue>()
                .firstOrNull { it.nameFallback == "background" }?.let { return it.valueOverride as Color }
            info = info.parentInfo
        }
        // Fails the test when no layout up to the root has a background.
        error("no background behind $label")
    }
}
