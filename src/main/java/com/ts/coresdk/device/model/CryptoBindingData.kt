/*
 * Carries a public key, a key identifier and a signature, each nullable, and writes all three into
 * one JSON object.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class CryptoBindingData(
    override val attrKey: TSDeviceDataAttributeKey,
    val publicKey: String?,
    val keyIdentifier: String?,
    val signature: String?,
) : TSDeviceDataAttribute {
    override fun toJSONObject(): JSONObject = TSJSONObject().apply {
        put("publicKey", publicKey)
        put("keyIdentifier", keyIdentifier)
        put("signature", signature)
    }
}
