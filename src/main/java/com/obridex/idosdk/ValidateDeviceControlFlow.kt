/*
 * Builds a device-validation control flow from journey JSON, adding a device challenge string to
 * the shared ControlFlow fields. The companion parser reads the common fields and
 * device_challenge, and returns null instead of throwing when parsing fails or the challenge is
 * missing.
 */
package com.obridex.idosdk

import com.obridex.idosdk.network.startjourney.EscapeDescription
import com.ts.coresdk.TSLog
import org.json.JSONObject

class ValidateDeviceControlFlow(
    assertionId: String,
    type: String?,
    escapes: List<EscapeDescription>?,
    rawJson: JSONObject,
    val deviceChallenge: String,
) : ControlFlow(
    assertionId, type, escapes, rawJson
) {

    companion object ValidateDeviceControlFlowCompanion {
        private const val DEVICE_CHALLENGE = "device_challenge"

        fun parseValidateDeviceFlow(json: JSONObject): ValidateDeviceControlFlow? {
            return try {
                // getString throws when assertion_id is absent, and the catch below turns that
                // into a null result.
                val assertionId = json.getString("assertion_id")
                val type = json.optString("type")
                val escapes = ControlFlow.parseEscapes(json)
                val deviceChallenge = json.optString(DEVICE_CHALLENGE)

                // A missing device_challenge comes back from optString as an empty string, so an
                // empty value means there is no challenge and the result is null.
                if (deviceChallenge != null && deviceChallenge.isNotEmpty()) {
                    ValidateDeviceControlFlow(
                        assertionId,
                        type,
                        escapes,
                        json,
                        deviceChallenge,
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                // Logs the failure against the module context, so the caller only sees null.
                TSLog.e(
                    IdoSDKModule.context,
                    IdoSDKModule, message = "Error parsing validate device control flow",
                    e
                )
                null
            }
        }
    }

}
