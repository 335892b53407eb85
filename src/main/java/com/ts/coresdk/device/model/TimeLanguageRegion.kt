/*
 * Groups time zone, language, region and locale lists into one attribute, serialised as a nested
 * object.
 */
package com.ts.coresdk.device.model

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class TimeLanguageRegion(
    override val attrKey: TSDeviceDataAttributeKey,
    val timeZone: String,
    val defaultLanguage: String,
    val regionCountry: String,
    val availableLocales: List<String>,
    val preferredLanguagesNew: List<String>
) : TSDeviceDataAttribute {
    /**
     * Empty strings are omitted by the String overload, and each list becomes an array, even when
     * empty.
     */
    override fun toJSONObject(): JSONObject {
        return TSJSONObject().apply {
            put("timeZone", timeZone)
            put("defaultLanguage", defaultLanguage)
            put("regionCountry", regionCountry)
            put("availableLocales", availableLocales)
            put("preferredLanguagesNew", preferredLanguagesNew)
        }
    }
}
