/*
 * Header that starts a key exchange. Gson serializes the scheme number and the value y.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

data class ClientRequestHeaderKeyExchange(
    @SerializedName("type")
    val type: String,
    @SerializedName("scheme")
    val scheme:Int,
    @SerializedName("y")
    val y: String
)
