package com.meltetro.plugins.native_ui.ui

import com.meltetro.mobile.ui.nativerender.GenericProps

/**
 * The tab strip settings, read from the pager node's `tab_*` props. Present
 * only when the node carries labels under `tabs`.
 */
class PagerTabs(p: GenericProps) {
    val labels: List<String> = p.getStringList("tabs")
    val a11yLabels: List<String> = p.getStringList("tab_a11y_labels")
    val scrollable: Boolean = p.getBool("tabs_scrollable", false)
    val reselectCbId: Int = p.getCallbackId("on_tab_reselect")
    val color: PagerTabColor = PagerTabColor.from(p, "tab_color")
    val activeColor: PagerTabColor = PagerTabColor.from(p, "tab_active_color")
    val indicatorColor: PagerTabColor = PagerTabColor.from(p, "tab_indicator_color")
    // Divider and track colors.
    val dividerColor: PagerTabColor = PagerTabColor.from(p, "tab_divider_color")
    val trackColor: PagerTabColor = PagerTabColor.from(p, "tab_track_color")
    val trackBorderColor: PagerTabColor = PagerTabColor.from(p, "tab_track_border_color")
    /**
     * A track border needs both a set color and a width above 0, so width 0 hides it even when the
     * color is set.
     */
    val trackBorderWidth: Float = p.getFloat("tab_track_border_width", 1f)

    /** True when `tab_indicator_style` is 'pill'. */
    val pill: Boolean = p.getString("tab_indicator_style") == "pill"

    /** Pill track's inner inset around each segment (default 4). */
    val trackPadding: Float = p.getFloat("tab_track_padding", 4f)

    /** Font props, each read independently. */
    val font: String? = p.getString("tab_font")
    /**
     * No fallback to `tab_font` here; an unset active font stays null.
     */
    val activeFont: String? = p.getString("tab_active_font")
    /** Optional explicit font size; null when unset. */
    val fontSize: Float? = if (p.has("tab_font_size")) p.getFloat("tab_font_size") else null

    /** Indicator height + each tab's own padding. */
    val indicatorHeight: Float = p.getFloat("tab_indicator_height", 3f)
    val paddingX: Float = p.getFloat("tab_padding_x", 12f)
    val paddingTop: Float = p.getFloat("tab_padding_top", 14f)
    val paddingBottom: Float = p.getFloat("tab_padding_bottom", 11f)

    /** Horizontal inset of the whole tab row edge (default 4). */
    val edgePadding: Float = p.getFloat("tab_edge_padding", 4f)

    /** Whether the track draws a visible hairline ring. */
    val hasTrackBorder: Boolean get() = trackBorderColor.isSet() && trackBorderWidth > 0f

    /** Whether the track paints at all (fill or visible border). */
    val hasTrack: Boolean get() = trackColor.isSet() || hasTrackBorder

    companion object {
        /** Null when the node isn't tabbed (no labels). */
        fun from(p: GenericProps): PagerTabs? {
            // An empty label list means the node is not tabbed, and no PagerTabs is built.
            if (p.getStringList("tabs").isEmpty()) return null
            return PagerTabs(p)
        }
    }
}
