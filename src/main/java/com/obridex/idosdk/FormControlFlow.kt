/*
 * A control flow that also carries a form id, built from JSON by parseFormControlFlow; app data is
 * read from the raw JSON only when asked for.
 */
package com.obridex.idosdk

import com.obridex.idosdk.network.startjourney.EscapeDescription
import com.ts.coresdk.TSLog

import org.json.JSONObject

class FormControlFlow(
    assertionId: String, type: String?,
    escapes: List<EscapeDescription>?, rawJson: JSONObject,
    val formId: String
) : ControlFlow(assertionId, type, escapes, rawJson) {
    
    fun getAppData(): JSONObject? = rawJson.optJSONObject("app_data")
    
    companion object {
        private const val FORM_ID = "form_id"
        
        fun parseFormControlFlow(json: JSONObject): FormControlFlow? {
            return try {
                // getString throws when assertion_id is missing, and the catch below turns that
                // into null.
                val assertionId = json.getString(CONTROL_FLOW_ASSERTION_ID)
                val type: String? = json.optString(CONTROL_FLOW_TYPE, null)
                val escapes = parseEscapes(json)
                val formId = json.optString(FORM_ID)
                
                // optString gives an empty string for a missing form_id, so both a missing and an
                // empty form id are rejected here.
                if (formId.isNullOrEmpty()) {
                    null // Form control flows must have a form_id
                } else {
                    FormControlFlow(assertionId, type, escapes, json, formId)
                }
            } catch (e: Exception) {
                // Every parse error is logged and swallowed, so a null result does not tell the
                // caller whether the form id was missing or the JSON was malformed.
                TSLog.e(IdoSDKModule.context, IdoSDKModule, "Error parsing form control flow", e)
                null
            }
        }
    }
}
