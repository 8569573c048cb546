package com.meltetro.mobile.ui.nativerender

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon

/**
 * The top bar's navigation slot: a back button when [navBack], else, when [reservesSlot], an empty
 * button-sized space so the title keeps its place. Back goes through the activity's back path,
 * which the scaffold hands to its [NavigationCoordinator], as a system back does.
 */
@Composable
fun NavIconContent(navBack: Boolean, reservesSlot: Boolean) {
    if (navBack) {
        val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        IconButton(onClick = {
            KeyboardFocusPolicy.dismissForInteractiveTap()
            dispatcher?.onBackPressed()
        }) { MaterialIcon("arrow_back", "Back") }
    } else if (reservesSlot) {
        Spacer(Modifier.size(48.dp))
    }
}
