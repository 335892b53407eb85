/*
 * Journey request header that carries an optional mobile-approve block beside the shared type and
 * crypto fields.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * mobileApprove may be null; the crypto fields default to null, so callers pass only type and
 * mobileApprove.
 */
data class MobileApproveRequestHeader(
    override val type: String,
    @SerializedName("mobile_approve") val mobileApprove: MobileApproveHeader?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id") override val cryptoSessionId: String? = null,
    @SerializedName("echo_y") override val data: String? = null,
) : JourneyRequestHeader()
