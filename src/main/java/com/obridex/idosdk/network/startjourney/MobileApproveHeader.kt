/*
 * Required request id and its signature, nested under the mobile_approve key of a request header.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

data class MobileApproveHeader(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("request_id_signature") val requestIdSignature: String,
)
