/*
 * Picks HorizontalPager or VerticalPager from the horizontal flag, driving either with the shared
 * pagerState. Each page index is handed to the page lambda through an axis-specific wrapper. One
 * page beyond the viewport stays composed, and pages are keyed by their index.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Lays out the pager pages on the correct axis. */
internal class PagerPages(
    private val horizontal: Boolean,
    private val pagerState: PagerState,
    private val page: @Composable (Int) -> Unit,
) {
    @Composable
    operator fun invoke(pagesModifier: Modifier) {
        if (horizontal) {
            HorizontalPager(
                state = pagerState,
                modifier = pagesModifier,
                beyondViewportPageCount = 1,
                key = { it },
            ) {
                // with brings the wrapper's PagerScope extension invoke into scope, so invoke(it)
                // runs it with this pager's scope and passes the page index to page.
                with(HorizontalPagerPage(page)) {
                    invoke(it)
                }
            }
        } else {
            VerticalPager(
                state = pagerState,
                modifier = pagesModifier,
                beyondViewportPageCount = 1,
                key = { it },
            ) {
                with(VerticalPagerPage(page)) {
                    invoke(it)
                }
            }
        }
    }
}
