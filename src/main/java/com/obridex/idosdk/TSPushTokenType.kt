package com.obridex.idosdk

import com.google.gson.annotations.SerializedName

/** The push service a push token belongs to. */
enum class TSPushTokenType {
    @SerializedName("fcm")
    FCM
}
