package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

/**
 * Represents the format of response by server during the key exchange.
 *
 * @property scheme The scheme used for key exchange.
 * @property cryptoSessionId The ID of the crypto session.
 * @property yValue The `y` value returned by the server.
 */
data class ServerKeyExchangeHeader(
    @SerializedName("scheme")
    val scheme: Int,

    @SerializedName("crypto_session_id")
    val cryptoSessionId: String,

    @SerializedName("y")
    val yValue: String,
) {
    /**
     * Prints cryptoSessionId and the y value exactly as received.
     */
    override fun toString(): String {
        return "ServerResponseHeaderKeyExchangeFormat(scheme=$scheme, cryptoSessionId=$cryptoSessionId, y=$yValue)"
    }
}
