/*
 * Gson envelope pairing a status string with optional data; the error property maps to the JSON
 * key errorMessage.
 */
package com.obridex.idosdk.device.model

import com.google.gson.annotations.SerializedName

data class CitadelPayload(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: CitadelPayloadData? = null,
    @SerializedName("errorMessage") val error: String? = null
)
