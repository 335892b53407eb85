/*
 * Decodes one URL-safe Base64 JWT segment into JSON and judges expiry by the payload's exp in
 * seconds, treating any failure as null or expired.
 */
package com.obridex.accountprotection.jwt

import android.util.Base64
import org.json.JSONObject

internal object JwtDecoder {
    fun decodePart(token: String, part: TokenPart): JSONObject? {
        return try {
            val parts = token.split(".")
            if (parts.size < 2) return null
            // The ordinal picks the segment; with only two parts, Signature is out of range and
            // the catch returns null.
            val segment = parts[part.ordinal]
            val decoded = Base64.decode(segment, Base64.URL_SAFE)
            JSONObject(String(decoded, Charsets.UTF_8))
        } catch (e: Exception) {
            null
        }
    }
    /**
     * @return true if exp in payload is missing or in the past
     */
    fun isExpired(token: String): Boolean {
        val payload = decodePart(token, TokenPart.Payload) ?: return true
        return try {
            val exp = payload.getLong("exp")
            val nowSec = System.currentTimeMillis() / 1000
            // The comparison is strict, so an exp equal to the current second still counts as
            // valid.
            nowSec > exp
        } catch (e: Throwable) {
            true
        }
    }
}
