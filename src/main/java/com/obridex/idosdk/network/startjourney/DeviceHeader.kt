/*
 * Describes the device for a request header, with Gson mapping each property to a snake_case JSON
 * key; key id, public key and app identifier are required.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName
import com.obridex.idosdk.PushConfig

internal data class DeviceHeader(
    @SerializedName("device_key_id")
    val deviceKeyId: String,
    @SerializedName("device_public_key")
    val devicePublicKey: String,
    @SerializedName("push_config")
    val pushConfig: PushConfig?,
    @SerializedName("device_manufacturer")
    val deviceManufacturer: String?,
    @SerializedName("device_model")
    val deviceModel: String?,
    @SerializedName("device_os_version")
    val deviceOsVersion: String?,
    @SerializedName("app_identifier")
    val appIdentifier: String,
    @SerializedName("device_os")
    val deviceOs: String? = "Android",
    @SerializedName("device_type")
    val deviceType: String = "android",
)
