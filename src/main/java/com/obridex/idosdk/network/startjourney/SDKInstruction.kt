/*
 * Describes one SDK instruction, mapped by Gson from the JSON keys data, step_id and type.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class SDKInstruction(
    @SerializedName("data")
    val data: JSONObject?,

    @SerializedName("step_id")
    val stepId: String,

    @SerializedName("type")
    val type: String
)
