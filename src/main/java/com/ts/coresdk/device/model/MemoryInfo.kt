/*
 * Holds device memory and storage figures as optional strings under one attribute key and turns
 * them into a JSON object. Every figure defaults to null, so a caller can fill in only the ones it
 * obtained.
 */
package com.ts.coresdk.device.model

import org.json.JSONException
import org.json.JSONObject

/**
 * メモリ関連の情報
 *
 * @property attrKey 識別キー
 * @property totalRam RAMの総量
 * @property totalInternalStorage 内部ストレージの総量
 * @property totalExternalStorage 外部ストレージの総量
 * @property availableInternalStorage 内部ストレージの空き容量
 * @property availableExternalStorageSpace 外部ストレージの空き容量
 */
data class MemoryInfo(
    override val attrKey: TSDeviceDataAttributeKey,
    val totalRam: String? = null,
    val totalInternalStorage: String? = null,
    val totalExternalStorage: String? = null,
    val availableInternalStorage: String? = null,
    val availableExternalStorageSpace: String? = null
) : TSDeviceDataAttribute {
    /**
     * Writes each of the five figures under its own property name; the attribute key itself is not
     * written into the object.
     */
    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject {
        val json = TSJSONObject()
        json.put("totalRam", totalRam)
        json.put("totalInternalStorage", totalInternalStorage)
        json.put("totalExternalStorage", totalExternalStorage)
        json.put("availableInternalStorage", availableInternalStorage)
        json.put("availableExternalStorageSpace", availableExternalStorageSpace)
        return json
    }

}
