package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.nodeBox
import java.io.File

/**
 * Image: `src` loaded by Coil into the node's box (size, corner clip, background), scaled by `fit`
 * ("cover" crops, "fill" stretches, anything else fits inside), described by `a11y_label`.
 */
internal object ImageRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val src = props.getString("src")
        // A path without a scheme is a file the PHP app serves from its public folder.
        val model: Any = src.takeIf { "://" in it || it.startsWith("data:") }
            ?: NativeUIBridge.runtime?.appDir?.let { File(it, "public/" + src.trimStart('/')) }
            ?: src
        AsyncImage(
            model = model,
            contentDescription = props.getString("a11y_label").ifEmpty { null },
            modifier = modifier.nodeBox(node),
            contentScale = when (props.getString("fit")) {
                "cover" -> ContentScale.Crop
                "fill" -> ContentScale.FillBounds
                else -> ContentScale.Fit
            },
        )
    }
}
