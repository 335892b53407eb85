/*
 * Base for single-value attributes. TSJSONObject writes value directly, because toJSONObject is
 * always empty.
 */
package com.ts.coresdk.device.model

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
abstract class TSSingleDeviceDataAttribute<T> : TSDeviceDataAttribute {
    abstract val value: T
    final override fun toJSONObject(): JSONObject {
        return JSONObject()
    }
}
