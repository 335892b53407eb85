/*
 * Holds one start-journey response; every property is nullable, so any field may be absent, and
 * the names match the snake_case keys apart from controlFlow.
 */
package com.obridex.idosdk.network.startjourney

import com.obridex.idosdk.ControlFlow
import org.json.JSONObject

data class ResponseData(
    val data: JSONObject?,
    val challenge: String?,
    val state: String?,
    val controlFlow: ControlFlow?,
    val assertions_complete: Boolean?,
    val assertion_error_code: Int?,
    val assertion_error_message: String?,
    val failure_data: FailureData?,
    val rejection_data: Any?,
    val change_detected: Boolean?,
    val token: String?,
    val debug_pin: String?
    )
