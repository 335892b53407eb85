/*
 * Header model whose optional fields are nullable. It covers the fields of both the key exchange
 * and the encryption headers.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

/**
 * The JSON key echo_y is read into the property named data.
 */
data class TSHeader(
    @SerializedName("type")
    val type: String,
    @SerializedName("scheme")
    val scheme: Int?,
    @SerializedName("y")
    val y: String?,
    @SerializedName("iv")
    val iv: String?,
    @SerializedName("crypto_session_id")
    val cryptoSessionId: String,
    @SerializedName("echo_y")
    val data:String?
)
