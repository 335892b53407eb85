/*
 * Envelope pairing an untyped data body with untyped headers.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

data class KeyExchangePayload(
    @SerializedName("data")
    val data: Any,
    @SerializedName("headers")
    val headers: List<Any>
)
