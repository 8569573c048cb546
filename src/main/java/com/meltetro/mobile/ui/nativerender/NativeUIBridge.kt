package com.meltetro.mobile.ui.nativerender

import com.meltetro.mobile.bridge.WebviewPHPRuntime
import com.meltetro.mobile.security.NativeEventSignature
import org.json.JSONObject

/**
 * Sends user actions to PHP. Each event is one JSON body (callback id, node id, kind, value),
 * signed with [NativeEventSignature] when a key is configured and handed with its headers to the
 * PHP runtime. A callback id of 0 means nobody listens, so nothing is sent.
 */
object NativeUIBridge {
    /** The runtime that receives events; set at start. */
    @Volatile
    var runtime: WebviewPHPRuntime? = null

    fun sendPressEvent(cb: Int, nodeId: Int) = send(cb, nodeId, "press", JSONObject.NULL)

    fun sendLongPressEvent(cb: Int, nodeId: Int) = send(cb, nodeId, "long_press", JSONObject.NULL)

    fun sendTextChangeEvent(cb: Int, nodeId: Int, value: String) = send(cb, nodeId, "text_change", value)

    fun sendTabChangeEvent(cb: Int, nodeId: Int, index: Int) = send(cb, nodeId, "tab_change", index)

    fun sendSheetDismissEvent(cb: Int, nodeId: Int) = send(cb, nodeId, "sheet_dismiss", JSONObject.NULL)

    fun sendSelectChangeEvent(cb: Int, nodeId: Int, value: String) = send(cb, nodeId, "select_change", value)

    fun sendSliderChangeEvent(cb: Int, nodeId: Int, value: Float) = send(cb, nodeId, "slider_change", value)

    fun sendCheckboxChangeEvent(cb: Int, nodeId: Int, checked: Boolean) = send(cb, nodeId, "checkbox_change", checked)

    fun sendToggleChangeEvent(cb: Int, nodeId: Int, on: Boolean) = send(cb, nodeId, "toggle_change", on)

    private fun send(cb: Int, nodeId: Int, kind: String, value: Any) {
        if (cb == 0) return
        val body = JSONObject()
            .put("callback_id", cb)
            .put("node_id", nodeId)
            .put("kind", kind)
            .put("value", value)
            .toString()
        // The signature covers this exact body string, so it is sent as built.
        val headers = NativeEventSignature.sign(body)?.let {
            mapOf(
                NativeEventSignature.SIGNATURE_HEADER to it.signature,
                NativeEventSignature.NONCE_HEADER to it.nonce,
                NativeEventSignature.TIMESTAMP_HEADER to it.timestamp,
            )
        } ?: emptyMap()
        runtime?.dispatchEvent(body, headers)
    }
}
