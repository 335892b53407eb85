/*
 * Wraps the instruction list that Gson reads from the sdk_instructions key.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

data class SDKInstructionsList(
    @SerializedName("sdk_instructions")
    val SDKInstructions: List<SDKInstruction>
)
