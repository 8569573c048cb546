package com.meltetro.mobile

import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files

/**
 * Starts the app the way a user does, on an app folder written for the test: the PHP runtime
 * stand-in reads its screens and key from there and records events in the folder's log.
 */
object AppHarness {
    /** A 32-byte key in the PHP app's `base64:` form. */
    const val KEY = "base64:AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8="

    private var log: File? = null

    /**
     * Writes [screens] (route to screen JSON; `"/"` is the first screen), the key (none when null)
     * and the [public] files webviews and images are served, then starts MainActivity on them.
     */
    fun launch(
        screens: Map<String, String>,
        key: String? = KEY,
        public: Map<String, ByteArray> = emptyMap(),
    ): ActivityScenario<MainActivity> {
        val dir = Files.createTempDirectory("app").toFile()
        for ((route, json) in screens) {
            val file = File(dir, "screens/${route.trim('/').ifEmpty { "index" }}.json")
            file.parentFile.mkdirs()
            file.writeText(json)
        }
        if (key != null) File(dir, ".env").writeText("APP_KEY=$key\n")
        for ((path, bytes) in public) File(dir, "public/$path").apply { parentFile.mkdirs() }.writeBytes(bytes)
        log = File(dir, "events.log")
        System.setProperty("meltetro.app.dir", dir.path)
        System.setProperty("meltetro.events.log", log!!.path)
        // As in AppLauncher: set up native graphics' JNI class table here, not on image threads at once.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        return scenario
    }

    /** Starts the app on one screen. */
    fun launch(index: String, key: String? = KEY) = launch(mapOf("/" to index), key)

    /** The raw entries the runtime recorded, oldest first. */
    fun records(): List<JSONObject> = log!!.readLines().filter { it.isNotBlank() }.map(::JSONObject)

    /** The bodies of the events the runtime received, oldest first. */
    fun events(): List<JSONObject> = records().filter { it.has("event") }.map { JSONObject(it.getString("event")) }
}
