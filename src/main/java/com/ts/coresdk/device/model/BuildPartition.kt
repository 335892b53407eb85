/*
 * Holds a non-null partition name, fingerprint and build time for JSON export.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class BuildPartition(
    val name: String,
    val fingerprint: String,
    val buildTime: Long,
) : JsonConvertible {

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("fingerprint", fingerprint)
            // The key is buildTimeMillis, not the property name buildTime.
            put("buildTimeMillis", buildTime)
        }
    }

}
