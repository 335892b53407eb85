/*
 * Holds one upload batch of events with its client, device, user and app identity, and serializes
 * it into the request JSON object.
 */
package com.obridex.accountprotection.collection.datamanagement.models

import org.json.JSONArray
import org.json.JSONObject

internal data class TSDataModel(
    val requestTimeStamp: Long,
    val clientId: String,
    val deviceId: String,
    val userId: String,
    val events: List<JSONObject>,
    val applicationId: String,
    val appVersion: String,
    val sdkVersion: String,
    val keyIdentifier: String?
) {
    /**
     * Events are written to the array in list order; a null keyIdentifier removes that key under
     * org.json rules, and any exception yields an empty JSONObject.
     */
    fun toJson() = runCatching {
        JSONObject().apply {
            put("requestTimeStamp", requestTimeStamp)
            put("sdkPlatform", "Android")
            put("clientId", clientId)
            put("deviceId", deviceId)
            put("userId", userId)
            put("sessionToken", true)
            put("applicationId", applicationId)
            put("appVersion", appVersion)
            put("sdkVersion", sdkVersion)
            put("keyIdentifier", keyIdentifier)
            put("events", JSONArray().apply {
                events.forEach {
                    put(it)
                }
            })
        }
    }.getOrDefault(JSONObject())
}
