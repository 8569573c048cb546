/*
 * STAND-IN for the embedded PHP runtime, a host program these machines lack. It does the host's
 * part and no more: it reads the PHP app's output from an app folder (the screen tree JSON for a
 * route, the key in the folder's .env, files for webview requests) and records each outbound event
 * (body and signature headers) in a log file and on standard output, where a run can read it.
 *
 * Settings (system properties): meltetro.app.dir, the app folder (default stubs/app);
 * meltetro.events.log, the record (default target/php-events.log, emptied at each start).
 */
package com.meltetro.mobile.bridge

import android.webkit.WebResourceResponse
import org.json.JSONObject
import java.io.File

class WebviewPHPRuntime(
    val appDir: File = File(System.getProperty("meltetro.app.dir") ?: "stubs/app"),
    private val log: File = File(System.getProperty("meltetro.events.log") ?: "target/php-events.log"),
) {
    init {
        log.parentFile?.mkdirs()
        log.writeText("")
    }

    /** The app key from the folder's .env (`APP_KEY=base64:…`); empty when there is none. */
    fun appKey(): String = File(appDir, ".env").takeIf { it.isFile }?.readLines()
        ?.firstOrNull { it.startsWith("APP_KEY=") }?.substringAfter("=")?.trim()?.trim('"') ?: ""

    /** The screen tree PHP renders for [uri]: `screens/<path>.json`, `/` being `index`. */
    fun screen(uri: String): JSONObject? {
        val path = uri.substringBefore('?').trim('/').ifEmpty { "index" }
        val file = File(appDir, "screens/$path.json")
        return if (file.isFile) JSONObject(file.readText()) else null
    }

    /** Takes one outbound event; the body is recorded exactly as it was signed. */
    fun dispatchEvent(body: String, headers: Map<String, String>) {
        record(JSONObject().put("event", body).put("headers", JSONObject(headers)))
    }

    /** Serves a webview request from the folder's `public/` files; null leaves it to the network. */
    fun serve(url: String): WebResourceResponse? {
        val path = android.net.Uri.parse(url).path?.trim('/')?.ifEmpty { "index.html" } ?: return null
        val file = File(appDir, "public/$path")
        record(JSONObject().put("request", url).put("found", file.isFile))
        if (!file.isFile) return null
        val mime = when (file.extension) {
            "html", "htm", "php" -> "text/html"
            "css" -> "text/css"
            "js" -> "application/javascript"
            "json" -> "application/json"
            "png" -> "image/png"
            else -> "application/octet-stream"
        }
        return WebResourceResponse(mime, "utf-8", file.inputStream())
    }

    @Synchronized
    private fun record(entry: JSONObject) {
        val line = entry.toString()
        println("php-runtime: $line")
        log.appendText(line + "\n")
    }
}
