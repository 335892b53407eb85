/*
 * Gson body that puts a DeviceKey under the "ts:idosdk:device" JSON key.
 */
package com.obridex.idosdk

import com.google.gson.annotations.SerializedName

data class DeviceRegisterInput(
    @SerializedName("ts:idosdk:device") val ts_idosdk_device: DeviceKey
)
