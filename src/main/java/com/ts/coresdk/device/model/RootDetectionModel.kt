/*
 * Holds the root indicators found on a device and serializes each list under its own JSON key.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class RootDetectionModel(
    val rootApps: List<String>? = null,
    val dangerousApps: List<String>? = null,
    val rootFiles: List<String>? = null,
    val rootCloakingApps: List<String>? = null,
    val dangerousProperties: List<String>? = null,
    val writablePaths: List<String>? = null,
) : JsonConvertible {

    /**
     * Passes all six lists to TSJSONObject.put, null or not, with keys matching the property
     * names.
     */
    override fun toJson(): JSONObject {
        val json = TSJSONObject()

        json.put("rootApps", rootApps)
        json.put("dangerousApps", dangerousApps)
        json.put("rootFiles", rootFiles)
        json.put("rootCloakingApps", rootCloakingApps)
        json.put("dangerousProperties", dangerousProperties)
        json.put("writablePaths", writablePaths)

        return json
    }
}
