package com.obridex.idosdk

import com.google.gson.annotations.SerializedName

/** The app's push token, sent in the device header. */
data class PushConfig(
    @SerializedName("token") val token: String,
    @SerializedName("type") val pushTokenType: TSPushTokenType
)
