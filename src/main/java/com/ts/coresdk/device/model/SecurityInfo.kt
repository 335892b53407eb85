/*
 * Device attribute bundling a PIN-security flag, security provider names, an encryption status and
 * a codec list; toJSONObject copies each into a TSJSONObject under its property name.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class SecurityInfo(
    override val attrKey: TSDeviceDataAttributeKey,
    val isPinSecurityEnabled: Boolean,
    val securityProviders: List<String>,
    val encryptionStatus: String,
    val codecList: String
) : TSDeviceDataAttribute {

    override fun toJSONObject(): JSONObject {
        return TSJSONObject().also {
            it.put("isPinSecurityEnabled", isPinSecurityEnabled)
            it.put("securityProviders", securityProviders)
            it.put("encryptionStatus", encryptionStatus)
            it.put("codecList", codecList)
        }
    }
}
