/*
 * Adds chainable put overloads to JSONObject for device attributes, string lists, string maps and
 * strings. Attribute overloads use the attribute key's key as the field name. Single-value
 * attributes go through asJsonSafe, and other attributes embed their own toJSONObject. Null input
 * leaves the object unchanged.
 */
package com.ts.coresdk.device.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TSJSONObject : JSONObject() {
    /**
     * Put single device data
     */
    fun <T> put(
        attr: TSSingleDeviceDataAttribute<T>?
    ): TSJSONObject {
        attr ?: return this
        // Resolves to JSONObject.put(String, Object). A null from asJsonSafe, which comes from an
        // empty string, removes the field instead of storing it.
        put(
            attr.attrKey?.key, asJsonSafe(attr.value)
        )
        return this
    }

    /**
     * Put device data
     */
    fun put(attr: TSDeviceDataAttribute?): TSJSONObject {
        attr ?: return this
        put(
            attr.attrKey?.key, attr.toJSONObject()
        )
        return this
    }

    /**
     * Converts a value recursively: null becomes JSON null, collections become arrays, and unknown
     * types fall back to toString().
     */
    private fun asJsonSafe(value: Any?): Any? {
        if (value == null) return NULL
        // Checked first, so a JsonConvertible Map or Iterable uses its own toJson.
        if (value is JsonConvertible) return value.toJson()
        return when (value) {
            is Number, is Boolean, is JSONObject, is JSONArray -> value
            is String -> value.ifEmpty { null }
            is Map<*, *> -> JSONArray().also { arr ->
                for ((k, v) in value) {
                    // For example, mapOf("a" to 1) gives [{"key":"a","value":1}].
                    arr.put(
                        JSONObject().apply {
                            put("key", k?.toString() ?: NULL)
                            put("value", asJsonSafe(v))
                        }
                    )
                }
            }
            is Iterable<*> -> JSONArray().also { arr ->
                for (item in value) arr.put(asJsonSafe(item))
            }
            is Array<*> -> JSONArray().also { arr ->
                for (item in value) arr.put(asJsonSafe(item))
            }
            is IntArray -> JSONArray().also { a -> value.forEach { a.put(it) } }
            is LongArray -> JSONArray().also { a -> value.forEach { a.put(it) } }
            is DoubleArray -> JSONArray().also { a -> value.forEach { a.put(it) } }
            is FloatArray -> JSONArray().also { a -> value.forEach { a.put(it) } }
            is BooleanArray -> JSONArray().also { a -> value.forEach { a.put(it) } }
            else -> value.toString()
        }
    }

    /**
     * An empty list still writes []. A JSONException leaves the field unwritten.
     */
    fun put(name: String, values: List<String>?): TSJSONObject? {
        if (values == null) return this
        try {
            val jsonArray = JSONArray()
            for (value in values) {
                jsonArray.put(value)
            }
            put(name, jsonArray)
        } catch (_: JSONException) {
        }
        return this
    }

    /**
     * Uses the same entry shape as asJsonSafe's Map branch, but empty strings are kept.
     */
    fun put(name: String, values: Map<String, String>?): TSJSONObject? {
        if (values == null) return this
        try {
            val jsonArray = JSONArray()
            for ((key, value) in values) {
                val itemJson = JSONObject()
                itemJson.put("key", key)
                itemJson.put("value", value)
                jsonArray.put(itemJson)
            }
            put(name, jsonArray)
        } catch (_: JSONException) {
        }
        return this
    }

    /**
     * super.put avoids recursion, because put(name, value) would pick this same overload.
     */
    fun put(name: String, value: String?): TSJSONObject? {
        if (!value.isNullOrEmpty()) {
            super.put(name, value)
        }
        return this
    }
}
