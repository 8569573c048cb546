/*
 * Maps each node type string that PHP sends in a node's "type" field to the renderer object that
 * draws it, all inside one run block on NodeRendererRegistry. MainActivity calls it in onCreate
 * after the bridge functions and before the coordinator opens "/" and content is set, so these
 * entries are in place before the first tree is drawn. Several types share one renderer.
 */
package com.meltetro.mobile.bridge.plugins

import com.meltetro.mobile.ui.nativerender.NodeRendererRegistry

/**
 * Registers every plugin node renderer under the node type it draws. Called once at start, beside
 * [registerPluginBridgeFunctions].
 */
fun registerPluginNodeRenderers() {
    NodeRendererRegistry.run {
        // Layout
        register("column", ColumnNodeRenderer)
        // Both header types draw as ColumnPluginRenderer; giving either its own look needs its own
        // renderer here.
        register("pager_header", ColumnPluginRenderer)
        register("sticky_header", ColumnPluginRenderer)
        register("row", RowNodeRenderer)
        register("stack", StackPluginRenderer)
        register("scroll_view", ScrollViewNodeRenderer)
        register("pressable", PressableNodeRenderer)
        // Structural types: drawn by their parent or by the screen chrome, nothing where they stand.
        register("top_bar_action", EmptyNodeRenderer)
        register("top_bar_title", EmptyNodeRenderer2)
        register("bottom_bar", EmptyNodeRenderer3)
        register("list_placeholder", EmptyNodeRenderer4)
        // Shapes and content
        register("rect", RectNodeRenderer)
        register("circle", CircleNodeRenderer)
        register("line", LineNodeRenderer)
        register("divider", DividerNodeRenderer)
        register("icon", IconNodeRenderer)
        register("image", ImageNodeRenderer)
        register("badge", BadgeNodeRenderer)
        register("chip", ChipPluginRenderer)
        register("progress_bar", ProgressBarNodeRenderer)
        register("activity_indicator", ActivityIndicatorNodeRenderer)
        // Controls
        register("button", ButtonNodeRenderer)
        register("button_group", ButtonGroupNodeRenderer)
        register("checkbox", CheckboxNodeRenderer)
        register("toggle", ToggleNodeRenderer)
        register("radio", RadioNodeRenderer)
        register("radio_group", RadioGroupNodeRenderer)
        register("slider", SliderNodeRenderer)
        register("select", SelectNodeRenderer)
        // The plain text_input type gets the bare field; filled and outlined looks are separate
        // types.
        register("text_input", BareTextInputNodeRenderer)
        register("filled_text_input", FilledTextInputNodeRenderer)
        register("outlined_text_input", OutlinedTextInputNodeRenderer)
        register("date_picker", DatePickerNodeRenderer)
        register("emoji_picker", EmojiPickerNodeRenderer)
        // Collections
        register("list", ListNodeRenderer)
        register("list_item", ListItemPluginRenderer)
        register("virtual_list", VirtualListNodeRenderer)
        register("lazy_grid", LazyGridNodeRenderer)
        register("refreshable", RefreshableNodeRenderer)
        register("accordion", AccordionNodeRenderer)
        register("pager", PagerNodeRenderer)
        register("carousel", CarouselNodeRenderer)
        register("tab_row", TabRowPluginRenderer)
        register("tab", TabPluginRenderer)
        // Overlays
        register("modal", ModalNodeRenderer)
        register("bottom_sheet", BottomSheetPluginRenderer)
        register("sheet_pane", SheetPaneNodeRenderer)
        register("popover", PopoverNodeRenderer)
        // Chrome and web
        register("top_bar", TopBarNodeRenderer)
        register("bottom_nav", BottomNavNodeRenderer)
        register("side_nav", SideNavNodeRenderer)
        register("webview", WebviewNodeRenderer)
        register("gesture_area", GestureAreaNodeRenderer)
    }
}
