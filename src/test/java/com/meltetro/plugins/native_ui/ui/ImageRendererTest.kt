/*
 * Checks that the image renderer loads both a remote image over HTTP and a file from the app's
 * public files. It draws the activity's window into a bitmap and reads the pixel at each image's
 * centre. A blue PNG is served from a local web server and a red PNG is supplied as a public file;
 * the test then waits until both centres show their colours. Native graphics mode makes the drawn
 * bitmap hold real pixels.
 */
package com.meltetro.plugins.native_ui.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.meltetro.mobile.AppHarness
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageRendererTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Encodes an 8 by 8 bitmap filled with one colour as PNG bytes, so any pixel of the scaled
     * image has that colour.
     */
    private fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun imagesLoadFromAUrlAndFromTheAppsPublicFiles() {
        // A web server on this machine's loopback, on a port the system picks.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val remote = png(Color.BLUE)
        // Answers requests under /remote.png with status 200, the exact length and the PNG bytes.
        server.createContext("/remote.png") { it.sendResponseHeaders(200, remote.size.toLong()); it.responseBody.use { b -> b.write(remote) } }
        server.start()
        try {
            // The URL uses the address and port the server actually bound.
            val url = "http://${server.address.hostString}:${server.address.port}/remote.png"
            val scenario = AppHarness.launch(
                mapOf("/" to """{"id":1,"type":"screen","children":[{"id":2,"type":"column","children":[
                    {"id":3,"type":"image","layout":{"width":40,"height":40},"props":{"src":"$url","a11y_label":"Remote"}},
                    {"id":4,"type":"image","layout":{"width":40,"height":40},"props":{"src":"img/local.png","a11y_label":"Local"}}
                ]}]}"""),
                public = mapOf("img/local.png" to png(Color.RED)),
            )
            // Reads the window's pixel at the labelled node's centre, in window coordinates.
            fun centre(label: String): Int {
                val box = compose.onNodeWithContentDescription(label).fetchSemanticsNode().boundsInWindow
                var pixel = 0
                // Drawing runs on the activity's thread, and the pixel is passed out through the
                // captured var.
                scenario.onActivity {
                    val view = it.window.decorView
                    val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(shot))
                    pixel = shot.getPixel(box.center.x.toInt(), box.center.y.toInt())
                }
                return pixel
            }
            // Loading runs on background threads; wait (capped) until both have been drawn.
            compose.waitUntil(10_000) { compose.waitForIdle(); centre("Remote") == Color.BLUE && centre("Local") == Color.RED }
            // The remote image's blue is checked once more after the wait.
            assertEquals(Color.BLUE, centre("Remote"))
        } finally {
            // Stopped in finally, so the port is released whether the test passes or fails.
            server.stop(0)
        }
    }
}
