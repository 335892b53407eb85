/*
 * Holds four non-null cellular carrier strings: the network and SIM operator codes, the operator
 * name and the country code.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class CellularNetwork(
    override val attrKey: TSDeviceDataAttributeKey,
    val networkOperatorCode: String,
    val simOperatorCode: String,
    val networkOperatorName: String,
    val countryCode: String,
) : TSDeviceDataAttribute {
    /**
     * Each field is put under a JSON name equal to its property name.
     */
    override fun toJSONObject(): JSONObject = TSJSONObject().apply {
        put("networkOperatorCode", networkOperatorCode)
        put("simOperatorCode", simOperatorCode)
        put("networkOperatorName", networkOperatorName)
        put("countryCode", countryCode)
    }
}
