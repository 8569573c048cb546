package com.meltetro.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer

/**
 * Starts the app as a user would and writes what they would see: a screenshot, the printed UI
 * tree and the events the PHP runtime recorded. Not a test: run it with
 * `mvn test -Dtest=AppLauncher` (README). Settings: `-Dmeltetro.app.dir` (default stubs/app),
 * `-Dmeltetro.out` (default target/app-run), `-Dmeltetro.qualifiers` (e.g. `+night`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val out = File(System.getProperty("meltetro.out") ?: "target/app-run").apply { mkdirs() }
        System.getProperty("meltetro.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val log = File(out, "events.log")
        System.setProperty("meltetro.events.log", log.path)
        // Native graphics sets up its JNI class table on first use; done at once by image-loading
        // threads, that can abort the JVM ("Class not found: java/nio/FloatBuffer"), so do it here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Animations run on the test clock; images load on real threads, so both get time.
        repeat(20) {
            compose.mainClock.advanceTimeBy(100)
            compose.waitForIdle()
            Thread.sleep(50)
        }
        scenario.onActivity { activity ->
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Dialogs, sheets and popups are windows of their own: each is drawn where it stands.
            val windows = WindowManagerGlobal.getInstance()
            for (name in windows.viewRootNames) {
                val root = windows.getRootView(name)
                val at = IntArray(2).also(root::getLocationOnScreen)
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                root.draw(canvas)
                canvas.restore()
            }
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true)
        File(out, "ui-tree.txt").writeText(roots.fetchSemanticsNodes().indices.joinToString("\n") { roots[it].printToString(Int.MAX_VALUE) })
        println("app-run: wrote ${out.path}/screen.png, ui-tree.txt, events.log (${log.readLines().size} entries)")
    }
}
