package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * mobileApprove may be null; under Gson defaults it is then omitted from the JSON.
 */
data class MobileApproveRequestHeader(
    override val type: String,
    @SerializedName("mobile_approve") val mobileApprove: MobileApproveHeader?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    override val cryptoSessionId: String? = null,
    override val data: String? = null,
) : JourneyRequestHeader()
