package com.meltetro.mobile.security

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs outbound native events with an HMAC-SHA256 over a newline-delimited
 * string of purpose, nonce, timestamp and body.
 *
 * The shared secret is configured via [configure] and must be given in
 * "base64:" form. The signing path only signs when a key is configured and
 * otherwise returns null, so the event ships unsigned.
 */
object NativeEventSignature {

    const val SIGNATURE_HEADER = "X-Native-Event-Signature"
    const val NONCE_HEADER = "X-Native-Event-Nonce"
    const val TIMESTAMP_HEADER = "X-Native-Event-Timestamp"

    private const val PURPOSE = "meltetro.native-event"
    private const val KEY_PREFIX = "base64:"

    @Volatile
    private var rawKey: ByteArray? = null

    private val random = SecureRandom()

    /**
     * Decode the key from its "base64:" form. If the value lacks the prefix or
     * can't be decoded, [rawKey] becomes null and signing simply no-ops.
     */
    fun configure(appKey: String) {
        rawKey = if (appKey.startsWith(KEY_PREFIX)) {
            try {
                // Android's decoder skips characters outside the alphabet, so an undecodable
                // value comes back empty rather than throwing; an empty key can't sign either.
                Base64.decode(appKey.substring(KEY_PREFIX.length), Base64.NO_WRAP).takeIf { it.isNotEmpty() }
            } catch (_: Exception) {
                null
            }
        } else {
            null
        }
    }

    /** Signing material for a single outbound event. */
    data class Signed(val nonce: String, val timestamp: String, val signature: String)

    /**
     * Sign an outbound event body. Returns the signing material, or null when no
     * decodable key is configured.
     *
     * @param body the exact body that will be sent.
     */
    fun sign(body: String): Signed? {
        /**
         * Read the volatile field once so a concurrent configure cannot swap the key
         * mid-signature.
         */
        val key = rawKey ?: return null

        /**
         * 16 random bytes give a 32-character nonce.
         */
        val nonce = randomHex(16)
        /**
         * Whole seconds since the epoch, not milliseconds.
         */
        val timestamp = (System.currentTimeMillis() / 1000L).toString()

        // Newline-delimited payload, in this exact order.
        val stringToSign = "$PURPOSE\n$nonce\n$timestamp\n$body"

        /**
         * A Mac holds per-call state, so each call builds its own and concurrent sign calls share
         * nothing.
         */
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        val signature = mac.doFinal(stringToSign.toByteArray(Charsets.UTF_8)).toHex()

        return Signed(nonce, timestamp, signature)
    }

    private fun randomHex(byteCount: Int): String {
        val bytes = ByteArray(byteCount)
        random.nextBytes(bytes)
        return bytes.toHex()
    }

    /**
     * Java's %x formats a negative Byte as unsigned, so each byte is always two lowercase hex
     * digits; the 32-byte HMAC becomes 64 characters.
     */
    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}
