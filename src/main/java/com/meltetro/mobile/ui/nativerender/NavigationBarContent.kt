/*
 * Renders one bottom navigation bar item for each visible tab inside the caller's RowScope. The
 * label, icon, badge text and news flag come from each tab node's props. Each entry pairs the
 * tab's actual index with its node. That index, not the position in the list, is compared with the
 * shared selection state and passed to activateTabAt on click. Nonzero ARGB values replace the
 * default item colors.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontFamily
import com.meltetro.mobile.ui.MaterialIcon

/** Bottom nav bar tab items */
internal class NavigationBarContent(
    private val visibleTabEntries: List<Pair<Int, NativeUINode>>,
    private val activateTabAt: (Int) -> Unit,
    private val selection: MutableIntState,
    private val chromeFontFamily: FontFamily,
    private val activeColorArgb: Int,
    private val textColorArgb: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) = with(scope) {
        // Hidden tabs leave gaps in the indices, so with entries (0, a) and (2, c), tab c is
        // selected when selection.value is 2.
        for ((actualIdx, tab) in visibleTabEntries) {
            val label = tab.props.getString("label", "")
            val icon = tab.props.getString("icon", "circle")
            val badgeText = tab.props.getString("badge", "")
            val isNews = tab.props.getBool("news")
            val selected = actualIdx == selection.value
            val onClick = { activateTabAt(actualIdx) }
            var itemColors = NavigationBarItemDefaults.colors()
            // A value of 0 keeps the default selected colors; otherwise the icon, the text and a
            // 16% alpha indicator take the active color.
            if (activeColorArgb != 0) {
                val active = argbToComposeColor(activeColorArgb)
                itemColors = itemColors.copy(
                    selectedIconColor = active,
                    selectedTextColor = active,
                    selectedIndicatorColor = active.copy(alpha = 0.16f),
                )
            }
            // This color touches only unselected icons and labels, so selected items keep the
            // active or default colors.
            if (textColorArgb != 0) {
                val fg = argbToComposeColor(textColorArgb)
                itemColors = itemColors.copy(unselectedIconColor = fg, unselectedTextColor = fg)
            }
            NavigationBarItem(
                selected = selected,
                onClick = onClick,
                icon = {
                    if (badgeText.isNotEmpty() || isNews) {
                        // The badge appears for either non-empty text or the news flag; with news
                        // alone the Badge has no content and shows as a small dot.
                        BadgedBox(
                            badge = {
                                Badge {
                                    if (badgeText.isNotEmpty()) Text(badgeText, fontFamily = chromeFontFamily)
                                }
                            },
                        ) { MaterialIcon(icon, label) }
                    } else {
                        MaterialIcon(icon, label)
                    }
                },
                label = { Text(label, fontFamily = chromeFontFamily) },
                colors = itemColors,
            )
        }
    }
}
