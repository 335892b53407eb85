/*
 * Gson body that puts DeviceValidationData under the same device key used for registration.
 */
package com.obridex.idosdk

import com.google.gson.annotations.SerializedName

data class DeviceValidateInput(
    @SerializedName("ts:idosdk:device") val ts_idosdk_device: DeviceValidationData
)
