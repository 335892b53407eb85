/*
 * Request body sent during key exchange, serialized by Gson.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

data class ClientRequestBodyKeyExchange(
    @SerializedName("event_type")
    val eventType: String = "Hello Encrypted World"
) {
    /**
     * Prints the event type under the label r.
     */
    override fun toString(): String = "ClientRequestBodyKeyExchange(r=$eventType)"
}
