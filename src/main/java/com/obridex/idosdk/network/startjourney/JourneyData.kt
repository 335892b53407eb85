/*
 * Journey payload pairing a required collection result with an optional policy request id and
 * params.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * Because params is typed Any?, Gson fills it with generic maps, lists or primitives.
 */
data class JourneyData(
    @SerializedName("collection_result") val collectionResult: CollectionResult,
    @SerializedName("policy_request_id") val policyRequestId: String?,
    @SerializedName("params") val params: Any?,
)
