/*
 * Header attached to encrypted requests. Gson writes each property under the snake_case key in its
 * annotation: cipher type, IV and session id.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

data class  ClientRequestHeaderEncryption(
    @SerializedName("type")
    val type: String,
    @SerializedName("iv") // Initialization Vector
    val iv: String,
    @SerializedName("crypto_session_id")
    val cryptoSessionId: String
) {
    /**
     * Uses the JSON key names rather than the Kotlin property names.
     */
    override fun toString(): String =
        "ClientRequestHeaderEncryption(type=$type, iv=$iv, crypto_session_id=$cryptoSessionId)"
}
