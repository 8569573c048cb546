package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.meltetro.mobile.ui.nativerender.NativeUINode
import kotlin.math.roundToInt

/**
 * The pages, with the [overlay] children stacked on top and moved down by the header
 * strip's bottom from [PagerHeaderScroll]. Without an overlay only the pages are composed.
 */
internal class PagerWithOverlay(
    private val overlay: NativeUINode?,
    private val pages: @Composable (Modifier) -> Unit,
) {
    @Composable
    operator fun invoke(
        pagesModifier: Modifier,
        scroll: PagerHeaderScroll?,
    ) {
        // Without an overlay, the caller's modifier goes straight to the pages with no wrapping
        // Box.
        if (overlay == null) {
            pages(pagesModifier)
        } else {
            Box(modifier = pagesModifier) {
                // The outer Box takes the caller's modifier, so the pages just fill it.
                pages(Modifier.fillMaxSize())
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .offset {
                                // With no scroll the overlay stays at the top; the offset is
                                // rounded to whole pixels.
                                IntOffset(x = 0, y = scroll?.stripBottom()?.roundToInt() ?: 0)
                            },
                ) {
                    PagerChildren(overlay)
                }
            }
        }
    }
}
