/*
 * Draws the top bar chrome for a screen. The chrome is a column painted in the container color
 * that holds either a large or a standard Material 3 top app bar. Both bar variants take the same
 * title, navigation icon, action nodes, colors and scroll behavior. An inline search field can
 * follow the bar. All inputs are fixed at construction, and calling the instance as a composable
 * emits the UI.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
internal class NavBarSection(
    private val hideNavBar: Boolean,
    private val barContainerColor: Color,
    private val useLargeTitle: Boolean,
    private val titleContent: @Composable () -> Unit,
    private val navIconContent: @Composable () -> Unit,
    private val barColors: TopAppBarColors,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val hasSearch: Boolean,
    private val hasTitle: Boolean,
    private val searchPlaceholder: String,
    private val searchOnQueryCb: Int,
    private val activeNode: NativeUINode,
    private val searchDebounceMs: Int,
    private val actions: List<NativeUINode>,
) {
    @Composable
    operator fun invoke() {
        // When the bar is hidden, nothing is emitted, so the search field is also skipped even if
        // hasSearch is true.
        if (hideNavBar) return
        // The column's background covers the search row as well as the bar, so both sit on one
        // continuous color.
        Column(modifier = Modifier.background(barContainerColor), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            if (useLargeTitle) {
                // Each action node renders in list order through TopBarActionView, and an empty
                // list leaves the actions slot blank.
                LargeTopAppBar(title = titleContent, navigationIcon = navIconContent, actions = { for (action in actions) TopBarActionView(action) }, colors = barColors, scrollBehavior = scrollBehavior)
            } else {
                TopAppBar(title = titleContent, navigationIcon = navIconContent, actions = { for (action in actions) TopBarActionView(action) }, colors = barColors, scrollBehavior = scrollBehavior)
            }
            // The search field appears only together with a title, so a screen with search but no
            // title shows no field here.
            if (hasSearch && hasTitle) {
                // The outer 16/8 dp padding acts as a margin, the clip and surfaceVariant fill
                // form a 28 dp pill, and the inner 16/12 dp padding insets the field's content
                // inside that pill.
                InlineNavSearchField(
                    searchPlaceholder,
                    searchOnQueryCb,
                    activeNode.id,
                    searchDebounceMs,
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
    }
}
