/*
 * Wraps one control-flow step from a JSON response: its assertion id, its type label, parsed
 * escape descriptions and the raw JSON, which the getters read on demand. The type label is
 * matched against ActionType labels to give an enum value. Subclasses such as FormControlFlow
 * build themselves with parseEscapes and the key constants in the companion.
 */
package com.obridex.idosdk

import a.ActionType
import com.obridex.idosdk.network.startjourney.EscapeDescription

import org.json.JSONArray
import org.json.JSONObject

open class ControlFlow(
    val assertionId: String, val type: String?,
    val escapes: List<EscapeDescription>?, val rawJson: JSONObject
) {

    /**
     * Scans every ActionType constant and returns the first one whose label equals the stored type
     * string, or null when no label matches.
     */
    fun getControlFlowType() : ActionType? {
        val types = ActionType.values()
        for (type in types) {
            if (type.label == this.type){
                return type
            }
        }
        return null
    }

    fun getJsonField(fieldName: String): Any? = rawJson.opt(fieldName)
    fun getJsonObject(fieldName: String): JSONObject? = rawJson.optJSONObject(fieldName)
    fun getJsonArray(fieldName: String): JSONArray? = rawJson.optJSONArray(fieldName)
    /**
     * With org.json, optString returns an empty string rather than null when the field is missing.
     */
    fun getJsonString(fieldName: String): String? = rawJson.optString(fieldName)


    /**
     * The type only has to be present; it need not match any ActionType label.
     */
    val isValid: Boolean
        get() = assertionId.isNotEmpty() && type != null

    companion object {
        const val CONTROL_FLOW_ASSERTION_ID = "assertion_id"
        const val CONTROL_FLOW_TYPE = "type"
        const val CONTROL_FLOW_ESCAPES = "escapes"

        // Escape field keys
        private const val ESCAPE_ID = "id"
        private const val ESCAPE_DISPLAY_NAME = "display_name"
        private const val ESCAPE_PRESENTATION = "presentation"
        private const val ESCAPE_SCHEMA = "schema"

        /**
         * Returns null when "escapes" is absent or is not an array, and an empty list for an empty
         * array. Missing id, name or presentation fields become empty strings, and a missing
         * schema becomes null.
         */
        fun parseEscapes(json: JSONObject): List<EscapeDescription>? {
            val escapesJson = json.optJSONArray("escapes") ?: return null

            val escapes = mutableListOf<EscapeDescription>()
            for (i in 0 until escapesJson.length()) {
                // getJSONObject throws JSONException when an element is not an object, and the
                // whole parse then fails in the caller.
                val escapeJson = escapesJson.getJSONObject(i)
                val escape = EscapeDescription(
                    id = escapeJson.optString(ESCAPE_ID),
                    display_name = escapeJson.optString(ESCAPE_DISPLAY_NAME),
                    presentation = escapeJson.optString(ESCAPE_PRESENTATION),
                    schema = escapeJson.optJSONArray(ESCAPE_SCHEMA)
                )
                escapes.add(escape)
            }
            return escapes
        }
    }
}
