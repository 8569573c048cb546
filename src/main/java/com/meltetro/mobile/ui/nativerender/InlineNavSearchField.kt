package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import com.meltetro.plugins.native_ui.ui.nuiDefaultFontFamily
import kotlinx.coroutines.delay

/**
 * The bar's one-line search field (its pill and padding come in [modifier]). The query goes to
 * [onQueryCb] as a text change of [nodeId] once typing has paused for [debounceMs]; a tap on
 * another control sends a pending query at once, through [KeyboardFocusPolicy].
 */
@Composable
fun InlineNavSearchField(placeholder: String, onQueryCb: Int, nodeId: Int, debounceMs: Int, modifier: Modifier) {
    var query by remember(nodeId) { mutableStateOf("") }
    var sent by remember(nodeId) { mutableStateOf("") }
    val flush = {
        if (query != sent) {
            sent = query
            NativeUIBridge.sendTextChangeEvent(onQueryCb, nodeId, query)
        }
    }
    // Each keystroke restarts the wait, so only the query typing paused on is sent.
    LaunchedEffect(query) {
        delay(debounceMs.toLong())
        flush()
    }
    val token = remember { Any() }
    DisposableEffect(token) { onDispose { KeyboardFocusPolicy.fieldBlurred(token) } }
    val colors = MaterialTheme.colorScheme
    val style = TextStyle(color = colors.onSurface, fontFamily = nuiDefaultFontFamily())
    BasicTextField(
        value = query,
        onValueChange = { query = it },
        modifier = modifier.onFocusChanged {
            if (it.isFocused) KeyboardFocusPolicy.fieldFocused(token, false, flush) else KeyboardFocusPolicy.fieldBlurred(token)
        },
        textStyle = style,
        singleLine = true,
        cursorBrush = SolidColor(colors.primary),
        decorationBox = { field ->
            Box {
                if (query.isEmpty()) Text(placeholder, style = style.copy(color = colors.onSurfaceVariant))
                field()
            }
        },
    )
}
