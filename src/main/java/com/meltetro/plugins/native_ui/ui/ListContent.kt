/*
 * Renders a list node as a lazy Compose list, choosing one of three layouts: a horizontal row, a
 * vertical list under a pager header, or a plain vertical list that may hold sections. Every list
 * item is keyed by a node id, or by a prefixed string for the extra items a section adds. A single
 * `scrollState` drives whichever list is built. Row height memory and the row background colour
 * are passed straight through to every `RowCell`.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Holds the settings and the node for one list, and builds it when `invoke` runs inside
 * composition.
 */
internal class ListContent(
    private val horizontal: Boolean,
    private val onRefreshCb: Int,
    private val modifier: Modifier,
    private val scrollState: LazyListState,
    private val node: NativeUINode,
    private val pagerHeader: PagerHeader?,
    private val dismissKeyboardModifier: Modifier,
    private val separator: Boolean,
    private val heights: ListRowHeights?,
    private val rowBackground: Color,
) {
    @Composable
    fun invoke() {
        // `gap` spaces the items; a separator column defaults to none, and other columns without
        // a gap sit flush. `reverse` lays a column out from the bottom.
        val gap = gapInt(node.props, "gap", default = if (separator || horizontal) 0 else -1)
        // A negative gap, which only arises by default for a plain column, leaves items packed
        // from the top with no spacing.
        val columnArrangement = if (gap >= 0) Arrangement.spacedBy(gap.dp) else Arrangement.Top
        val reverse = node.props.getBool("reverse", false)
        // When `onRefreshCb` is nonzero, every branch drops the supplied `modifier` and uses a
        // bare `Modifier` instead. The row branch never adds `dismissKeyboardModifier` and ignores
        // `reverse`.
        if (horizontal) {
            // Horizontal list: each child is one item of a LazyRow.
            LazyRow(
                modifier = if (onRefreshCb != 0) Modifier else modifier,
                state = scrollState,
                horizontalArrangement = Arrangement.spacedBy(gap.dp),
            ) {
                for (child in node.children) {
                    // Keys come from child ids, so they must be unique among the children or the
                    // lazy list rejects the duplicate.
                    item(key = child.id) { ItemNodeContent(child) }
                }
            }
        } else if (pagerHeader != null) {
            LazyColumn(
                modifier = (if (onRefreshCb != 0) Modifier else modifier)
                    .then(dismissKeyboardModifier),
                state = scrollState,
                verticalArrangement = columnArrangement,
                reverseLayout = reverse,
            ) {
                // The pager's header, its optional sticky tab strip, the rows,
                // and finally the trailing room item.
                item(key = PAGER_HEADER_KEY) { PagerHeaderItemContent(pagerHeader) }
                if (pagerHeader.hasTabs) {
                    stickyHeader(key = PAGER_TABS_KEY) {
                        // The sticky strip gets the item scope and the value the sticky-header
                        // slot passes in.
                        PagerHeaderStickyStrip(pagerHeader)(this, it)
                    }
                }
                // The members of list_section children are unwrapped so all
                // rows form one flat sequence.
                val flatMembers = ArrayList<NativeUINode>()
                for (sectionChild in node.children) {
                    if (sectionChild.type == "list_section") flatMembers.addAll(sectionChild.children) else
                        flatMembers.add(sectionChild)
                }
                // `first` and `last` span the whole flattened sequence rather than each section.
                // For example, two sections of two rows each give indices 0 to 3, so only index 0
                // is first and only index 3 is last. Section header and footer props are not
                // rendered in this branch.
                val flatCount = flatMembers.size
                flatMembers.forEachIndexed { fIdx, row ->
                    item(key = row.id) {
                        RowCell(
                            row = row,
                            grouped = true,
                            first = fIdx == 0,
                            last = fIdx == flatCount - 1,
                            separator = separator,
                            heights = heights,
                            rowBackground = rowBackground,
                        )
                    }
                }
                item(key = PAGER_ROOM_KEY) {
                    // The room item is added last, so it always follows the final row, and it is
                    // handed the shared scroll state.
                    PagerHeaderRoomItem(pagerHeader, scrollState)(this)
                }
            }
        } else {
            val hasSections = node.children.any { it.type == "list_section" }
            // A list is inset only when it has at least one section and its `plain` prop is false.
            // Inset sections are drawn as groups.
            val inset = hasSections && !node.props.getBool("plain")
            LazyColumn(
                modifier = (if (onRefreshCb != 0) Modifier else modifier)
                    .then(dismissKeyboardModifier),
                state = scrollState,
                verticalArrangement = columnArrangement,
                reverseLayout = reverse,
            ) {
                node.children.forEachIndexed { childIdx, child ->
                    if (child.type == "list_section") {
                        // An empty string means "no header" or "no footer", which is why the
                        // checks below use `isNotEmpty`.
                        val headerText = child.props.getString("header", "")
                        val footerText = child.props.getString("footer", "")

                        // Inset headers scroll with the content, while headers of non-inset
                        // sections stick. The `h_`, `s_` and `f_` prefixes keep these keys from
                        // colliding with each other or with the row keys.
                        if (headerText.isNotEmpty() && inset) {
                            item(key = "h_${child.id}") { SectionHeaderItem(headerText)(this) }
                        } else if (headerText.isNotEmpty()) {
                            stickyHeader(key = "h_${child.id}") {
                                SectionHeaderStickyItem(headerText)(this, it)
                            }
                        } else if (inset) {
                            // Headerless inset section: a quiet spacer so
                            // consecutive groups don't touch.
                            item(key = "s_${child.id}") { SectionGap() }
                        }

                        // Here `first` and `last` are counted within each section, so every
                        // section starts and ends its own group.
                        child.children.forEachIndexed { rowIdx, row ->
                            item(key = row.id) {
                                RowCell(
                                    row = row,
                                    grouped = inset,
                                    first = rowIdx == 0,
                                    last = rowIdx == child.children.size - 1,
                                    separator = separator,
                                    heights = heights,
                                    rowBackground = rowBackground,
                                )
                            }
                        }

                        if (footerText.isNotEmpty()) {
                            item(key = "f_${child.id}") { SectionFooterItem(footerText, inset)(this) }
                        }
                    } else if (child.type == "sticky_header" && !hasSections) {
                        // Sticky headers only stick in lists without sections;
                        // otherwise they are laid out as ordinary items.
                        stickyHeader(key = child.id) { NodeViewStickyItem(child)(this, it) }
                    } else {
                        // Loose rows take their position from the full child list, which also
                        // counts sections and sticky headers. For children `[section, row]`, the
                        // row gets `first=false` and `last=true`.
                        item(key = child.id) {
                            RowCell(
                                row = child,
                                grouped = false,
                                first = childIdx == 0,
                                last = childIdx == node.children.size - 1,
                                separator = separator,
                                heights = heights,
                                rowBackground = rowBackground,
                            )
                        }
                    }
                }
            }
        }
    }
}
