package com.ts.coresdk.device.model

import org.json.JSONException
import org.json.JSONObject

/**
 * JSONに変換可能
 */
interface JsonConvertible {
    /**
     * JSONに変換
     *
     * @return JSONObject
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject
}
