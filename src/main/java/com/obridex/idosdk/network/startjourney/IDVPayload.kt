/*
 * Five nullable strings; with no @SerializedName, Gson's default naming uses these snake_case
 * property names as keys.
 */
package com.obridex.idosdk.network.startjourney

data class IDVPayload(
    val endpoint: String?,
    val base_endpoint: String?,
    val start_token: String?,
    val state: String?,
    val session: String?
)
