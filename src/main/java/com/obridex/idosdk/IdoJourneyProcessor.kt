/*
 * Turns the JSON body of a journey step response into a TSIdoServiceResponse and carries journey
 * state from one step to the next. handleResponse calls the companion parser to build a
 * StartJourneyResponse. It then builds a new CurrentJourneyStep, using stored values wherever the
 * response leaves a field out. Next it classifies the outcome, flattens the control-flow and data
 * JSON into one payload, and adds response options and an error. journeyState and lastResponse are
 * shared state: each call reads the previous values and then replaces them, so responses must be
 * fed to one instance in the order they arrive.
 */
package com.obridex.idosdk

import ido.CurrentJourneyStep
import model.SdkInstructionListType
import com.google.gson.GsonBuilder
import com.obridex.idosdk.network.startjourney.DeviceIdHeader
import com.obridex.idosdk.network.startjourney.FailureData
import com.obridex.idosdk.network.startjourney.FailureReason
import com.obridex.idosdk.network.startjourney.FailureSource
import com.obridex.idosdk.network.startjourney.ResponseData
import com.obridex.idosdk.network.startjourney.SessionIdHeader
import com.obridex.idosdk.network.startjourney.StartJourneyResponse
import com.obridex.idosdk.network.startjourney.UidHeader
import com.ts.coresdk.TSLog
import d.JsonMerger
import d.InstructionDeserializer
import org.json.JSONArray
import org.json.JSONObject

class IdoJourneyProcessor {

    /**
     * Replaced on each handleResponse call; its ids, challenge and step id serve as fallbacks when
     * the next response omits them.
     */
    var journeyState: CurrentJourneyStep? = null
        private set

    /**
     * Kept so that an update-required response can merge its payload and options with the previous
     * one.
     */
    var lastResponse: TSIdoServiceResponse? = null
        private set

    /**
     * These keys are removed from the control flow's rawJson before its remaining keys are copied
     * into the response payload.
     */
    val controlFlowFields = arrayListOf("assertion_id", "strings", "styles", "type", "escapes", "form_id", "challenge")

    val dataFields = arrayListOf("assertion_error_code", "assertion_error_message", "assertions_complete", "state", "control_flow", "rejection_data")

    var clientToken: String? = null

    init {
        // Runs once at construction, so the removal of dataFields in handleResponse also drops
        // every control-flow key, even one supplied by the inner data object.
        dataFields.addAll(controlFlowFields)
    }

    /**
     * Parser exceptions (null or invalid JSON, missing error_code, error_message or headers)
     * propagate from here before any state changes. After a successful parse, journeyState is
     * replaced first, then lastResponse is built, stored and returned.
     */
    fun handleResponse(responseBody: String): TSIdoServiceResponse {
        val response = parseStartJourneyResponse(responseBody)

        // handle journey state
        val challenge = response.data.challenge.let { responseChallenge ->
            if (responseChallenge.isNullOrEmpty())
                // An empty or missing challenge keeps the previous step's fch; e.g. previous "abc"
                // and new "" gives "abc".
                journeyState?.fch
            else responseChallenge
        }

        // Action type and assertion id start from the previous step and are overridden only by
        // non-empty values from the new control flow.
        var actionTypeString =  journeyState?.action
        var assertionId = journeyState?.assertion_id
        (response.data.controlFlow)?.let {
            if (!it.type.isNullOrEmpty()) {
                actionTypeString = it.type
            }
            if (!it.assertionId.isNullOrEmpty()) {
                assertionId = it.assertionId
            }
        }
        val controlFlow = response.data.controlFlow
        val journeyData = response.data.data

        // The sdk_instructions array inside data.data goes through Gson with the custom
        // InstructionDeserializer; if the array is absent the result is null, and Gson errors on
        // bad entries are not caught here.
        val sdkInstructions = journeyData?.optJSONArray("sdk_instructions")?.let { sdkInstructionsArray ->
            GsonBuilder()
                .registerTypeAdapter(TSIdoInstruction::class.java, InstructionDeserializer())
                .create().fromJson<List<TSIdoInstruction>>(sdkInstructionsArray.toString(), SdkInstructionListType().type)
        }

        // Only the first header of each type counts, and the stored value is kept when there is
        // none; a header without a uid field gives "" (optString), which is not null and so
        // replaces the stored uid.
        val uid = response.headers?.filterIsInstance<UidHeader>()?.firstOrNull()?.uid.let { responseUid ->
            if (responseUid == null)
                journeyState?.uid
            else responseUid
        }

        val deviceId = response.headers?.filterIsInstance<DeviceIdHeader>()?.firstOrNull()?.device_id.let { newDeviceId ->
            if (newDeviceId == null)
                journeyState?.deviceId
            else newDeviceId
        }

        val sessionId = response.headers?.filterIsInstance<SessionIdHeader>()?.firstOrNull()?.session_id.let { newSessionId ->
            if (newSessionId == null)
                journeyState?.sessionId
            else newSessionId
        }

        // classifyResponse checks assertions_complete and code 16 before state, so it can disagree
        // with responseType below; e.g. assertions_complete true with state "pending" gives
        // Success here but CLIENT_INPUT_REQUIRED there.
        val journeyType = resolveActionType(response, classifyResponse(response))

        // Both stay null unless the parsed control flow is a WaitForTicketControlFlow.
        val ticketId = (response.data.controlFlow as? WaitForTicketControlFlow)?.ticketId
        val rawTicketId = (response.data.controlFlow as? WaitForTicketControlFlow)?.rawTicketId


        // journeyState is replaced before the options are built, so the Resend check below sees
        // the new step id.
        journeyState = CurrentJourneyStep(uid = uid,
                                    assertion_id = assertionId,
                                    fch = challenge,
                                    deviceId = deviceId,
                                    sessionId = sessionId,
                                    action = actionTypeString,
                                    journeyStepId = journeyType,
                                    ticket = ticketId,
                                    rawTicketId = rawTicketId,
                                    controlFlow = controlFlow,
                                    sdkInstructions = sdkInstructions)

        // handle response
        val responseType = if (response.data.state == "completed") {
            // Any state other than "completed" or "pending", including "" from a missing state, is
            // a rejection. A pending state with a control flow and an error code other than 16
            // needs input. A pending state with code 16 or no control flow needs an update.
            IdoServiceResponseType.JOURNEY_SUCCESS
        } else if (response.data.state == "rejected" || response.data.state != "pending") {
            IdoServiceResponseType.JOURNEY_REJECTION
        } else if (response.data.controlFlow != null && response.data.assertion_error_code != 16) {
            IdoServiceResponseType.CLIENT_INPUT_REQUIRED
        } else {
            IdoServiceResponseType.CLIENT_INPUT_UPDATE_REQUIRED
        }

        // Here the fallback to journeyState reads the step just stored, so the value matches
        // journeyType; it becomes the returned action type.
        val actionType = resolveActionType(response, classifyResponse(response))
        // The raw "data" object is the starting payload; org.json returns the stored instance, so
        // the puts and removes below change the raw response's JSON as well.
        var jsonResponse = response.rawResponse.optJSONObject("data") ?: JSONObject()

        // Only flatten control_flow if it exists in the response
        response.data.controlFlow?.let {
            var controlFlowResponse = it.rawJson
            controlFlowFields.forEach {
                controlFlowResponse.remove(it)
            }
            if (controlFlowResponse.optJSONObject("app_data") != null) {
                jsonResponse.put("app_data", controlFlowResponse.optJSONObject("app_data"))
            }
            // Remaining control-flow keys overwrite same-named keys already in the payload.
            val keys = controlFlowResponse.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                jsonResponse = jsonResponse.put(key, controlFlowResponse.get(key))
            }
        }
        // Keys from data.data are copied last and win on conflicts; e.g. "x":1 from the control
        // flow and "x":2 from data gives 2.
        jsonResponse = response.data.data?.let { flow ->
            val keys = flow.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                jsonResponse = jsonResponse.put(key, flow.get(key))
            }
            jsonResponse
        } ?: jsonResponse

        // This runs after all copying, so envelope and control-flow keys are dropped whichever
        // source supplied them.
        dataFields.forEach {
            jsonResponse.remove(it)
        }
        // A rejection reason exists only for error_code 4001, and it is added under
        // "rejectionReason" only when non-empty.
        val rejectionReason = if (response.error_code == 4001) {
            response.error_message
        } else {
            null
        }

        if (rejectionReason?.isNotEmpty() == true) {
            jsonResponse.put("rejectionReason", rejectionReason)
        }

        if (responseType == IdoServiceResponseType.CLIENT_INPUT_UPDATE_REQUIRED) {
            try {
                // With no previous response the merge base is an empty object; if merging throws,
                // the error is logged and the unmerged payload is used.
                var previousJsonResponse = lastResponse?.responseData ?: JSONObject()
                jsonResponse = JsonMerger.merge(previousJsonResponse, jsonResponse)
            } catch (e: Exception) {
                TSLog.e(IdoSDKModule.context, IdoSDKModule,"Error merging response data for update action", e)
            }
        }

        // handle client response options
        val clientResponseOptions = if (response.error_code == 4001) {
            // error_code 4001 yields no options at all, not even ClientInput.
            null
        } else {
            // Insertion order is kept: ClientInput first, then escapes in server order, then
            // Resend, then carried-over options. An escape whose id matches an existing key
            // replaces that entry.
            LinkedHashMap<String, TSIdoClientResponseOption>()
                .apply {
                    this[TSIdoClientResponseOptionType.ClientInput.type] =
                        TSIdoClientResponseOption(TSIdoClientResponseOptionType.ClientInput, TSIdoClientResponseOptionType.ClientInput.type, "Client Input", null)
                    if (response.data.controlFlow != null) {
                        response.data.controlFlow?.escapes?.forEach { escape ->
                            this[escape.id] = TSIdoClientResponseOption(
                                if (escape.presentation == "cancel") {
                                    // Only presentation "cancel" maps to Cancel; any other value,
                                    // including null, maps to Custom.
                                    TSIdoClientResponseOptionType.Cancel
                                } else {
                                    TSIdoClientResponseOptionType.Custom
                                }, escape.id, escape.display_name, escape.schema)
                        }
                        // Resend is offered only for these OTP and validation step ids.
                        when (journeyState?.journeyStepId) {
                            TSIdoJourneyActionType.SmsValidation.type, TSIdoJourneyActionType.EmailValidation.type, TSIdoJourneyActionType.SmsOTPAuthentication.type, TSIdoJourneyActionType.EmailOTPAuthentication.type, TSIdoJourneyActionType.GenericOTPAuthentication.type -> this[TSIdoClientResponseOptionType.Resend.type] =
                                TSIdoClientResponseOption(TSIdoClientResponseOptionType.Resend, TSIdoClientResponseOptionType.Resend.type, "Resend", null)

                            else -> {
                            }
                        }
                    }
                    // On updates, options from the previous response fill in only missing keys, so
                    // current options win on duplicates.
                    if (responseType == IdoServiceResponseType.CLIENT_INPUT_UPDATE_REQUIRED) {
                        if (lastResponse?.clientResponseOptions != null) {
                            for ((key, value) in lastResponse?.clientResponseOptions!!) {
                                if (!this.containsKey(key)) {
                                    this[key] = value
                                }
                            }
                        }
                    }
                }
        }

        val assertionErrorCode = response.data?.assertion_error_code
        val assertionErrorMessage = response.data?.assertion_error_message
        // Null (absent, or -1 in the parser) and 0 both mean no error; codes outside the listed
        // ones map to ServerError.
        val error = if (assertionErrorCode != null && assertionErrorCode != 0) {
            val errorCode = when (assertionErrorCode) {
                28 -> TSIdoErrorCode.ClientResponseNotValid
                29,31,35 -> TSIdoErrorCode.InvalidCredentials
                30 -> TSIdoErrorCode.ExpiredOtpPasscode
                32 -> TSIdoErrorCode.ExpiredValidationPasscode
                33 -> TSIdoErrorCode.MaxResendReached
                else -> {
                    TSIdoErrorCode.ServerError
                }
            }

            // The server's message is preferred; without one, the error code's own text is used.
            TSIdoSdkError(errorCode, assertionErrorMessage ?: errorCode.error)
        } else {
            null
        }
        val token = response.data?.token


        // Stored before returning so that the next update-required response can merge onto this
        // payload and these options.
        lastResponse = TSIdoServiceResponse(jsonResponse, jsonResponse, actionType, clientResponseOptions, token, error)

        return lastResponse as TSIdoServiceResponse
    }

    /**
     * Returns null before any response, or when the latest step's control flow is not a
     * ValidateDeviceControlFlow.
     */
    fun getDeviceChallenge(): String? {
        if(journeyState?.controlFlow is ValidateDeviceControlFlow){
            return (journeyState?.controlFlow as ValidateDeviceControlFlow).deviceChallenge
        }
        return null
    }

    /**
     * Rejection and success map directly; any other type depends on the control flow. With no
     * control flow, the step id stored in journeyState is returned, which may be null.
     */
    fun resolveActionType(response: StartJourneyResponse, responseType: IdoServiceResponseType): String? {
        var actionTypeString = when (responseType.type) {
            IdoServiceResponseType.JOURNEY_REJECTION.type -> {
                TSIdoJourneyActionType.Rejection.type
            }

            IdoServiceResponseType.JOURNEY_SUCCESS.type -> {
                TSIdoJourneyActionType.Success.type
            }

            else -> {
                // CLIENT_INPUT_REQUIRED
                val controlFlow = response.data.controlFlow
                // Listed types map to fixed action types, and form types use their form id. Any
                // other type, e.g. "transmit_platform_device_validation", is returned unchanged.
                if (controlFlow != null) {
                    // get form id if it's form action. Otherwise, just use type
                    when (controlFlow.type) {
                        "information" -> {
                            TSIdoJourneyActionType.Information.type
                        }
                        "form", "login_form" -> {
                            (controlFlow as FormControlFlow).formId
                        }
                        "debug_break" -> {
                            TSIdoJourneyActionType.DebugBreak.type;
                        }
                        "rejection" -> {
                            TSIdoJourneyActionType.Rejection.type;
                        }
                        "wait_for_ticket" -> {
                            TSIdoJourneyActionType.WaitForAnotherDevice.type
                        }
                        "transmit_acp" -> {
                            TSIdoJourneyActionType.DrsTriggerAction.type
                        }
                        "kyc" -> {
                            TSIdoJourneyActionType.IdentityVerification.type
                        }
                        "transmit_platform_web_authn_registration" -> {
                            TSIdoJourneyActionType.WebAuthnRegistration.type
                        }

                        else -> {
                            controlFlow.type
                        }
                    }
                } else {
                    // When journeyState has not been set yet, this yields null.
                    journeyState?.journeyStepId
                }
            }
        }
        return actionTypeString
    }

    companion object {
        /**
         * Throws on a null body, invalid JSON, or a missing error_code, error_message or headers
         * entry. A missing data object only makes every derived field null.
         */
        fun parseStartJourneyResponse(responseBody: String?): StartJourneyResponse {
            if (responseBody == null) throw Exception("Error parsing response")

            val jsonObject = JSONObject(responseBody)
            val errorCode = jsonObject.getInt("error_code")
            val errorMessage = jsonObject.getString("error_message")

            val headersJsonArray = jsonObject.getJSONArray("headers")
            val headers = headersJsonArray.let { headersJsonObject ->
                (0 until headersJsonArray.length()).mapNotNull { it ->
                    val headerJson = headersJsonObject.getJSONObject(it)
                    // Headers with any other or missing type are dropped by mapNotNull.
                    val headerType = headerJson.opt("type")
                    if (headerType == "ephemeral_uid") {
                        UidHeader(headerJson.optString("uid"))
                    } else if (headerType == "device_id") {
                        DeviceIdHeader(headerJson.optString("device_id"))
                    } else if (headerType == "session_id") {
                        SessionIdHeader(headerJson.optString("session_id"))
                    } else null
                }
            }

            // Each read below is null-safe, so a missing data object makes every field null,
            // control flow included.
            val dataJsonObject = jsonObject.optJSONObject("data")

            /**
             * Parsing Notes for Control Flow:
             * 1: Form fields can be parsed from the raw JSON
             * 2. ControlFlow also keeps the raw JSON for the specific flow, so we can parse what we need
             *    later
             *
             */

            val controlFlowJson = dataJsonObject?.optJSONArray("control_flow")?.optJSONObject(0) // TODO Handle multiple control flows
            // Only the first element of control_flow is read. Any exception while parsing it, such
            // as a missing assertion_id, is logged and gives null, so parsing of the rest
            // continues.
            val controlFlow = controlFlowJson?.let { controlFlowObject ->
                try {
                    val assertionId = controlFlowObject.getString("assertion_id")
                    // A missing type gives null, which falls through to the generic ControlFlow.
                    val type = controlFlowObject.optString("type", null)
                    val escapes = ControlFlow.parseEscapes(controlFlowObject)

                    when {
                        type == "form" || type == "login_form" -> {
                            FormControlFlow.parseFormControlFlow(controlFlowObject)
                        }
                        type == "wait_for_ticket" -> {
                            WaitForTicketControlFlow.parseWaitForTicketFlow(controlFlowObject)
                        }
                        type == "transmit_platform_device_validation" -> {
                            ValidateDeviceControlFlow.parseValidateDeviceFlow(controlFlowObject)
                        }
                        else -> {
                            // Handle Information and Rejection messages TODO Dedicated Control Flows for these
                            ControlFlow(assertionId, type, escapes, controlFlowObject)
                        }
                    }
                } catch (e: Exception) {
                    TSLog.e(IdoSDKModule.context, IdoSDKModule,"Error parsing control flow", e)
                    null
                }
            }

            val data = (dataJsonObject?.optJSONObject("data"))
            // When data exists but has no challenge or state, optString gives "" rather than null;
            // handleResponse treats an empty challenge as missing and an empty state as a
            // rejection.
            val challenge = dataJsonObject?.optString("challenge")
            val state = dataJsonObject?.optString("state")
            val assertionsComplete = dataJsonObject?.optBoolean("assertions_complete")
            // -1 marks an absent code, so a server value of -1 also becomes null.
            val assertionErrorCode = dataJsonObject?.optInt("assertion_error_code", -1)?.takeIf { it != -1 }
            val assertionErrorMessage = dataJsonObject?.optString("assertion_error_message", null)
            val failureData = (dataJsonObject?.optJSONObject("failure_data"))
            val source = (failureData?.optJSONObject("source"))?.let { sourceJsonObject ->
                FailureSource(
                    sourceJsonObject.optString("action_type"),
                    sourceJsonObject.optString("type")
                )
            }
            val reason = (failureData?.optJSONObject("reason"))?.let { reasonJsonObject ->
                FailureReason(
                    reasonJsonObject.optString("type")
                )
            }

            // FailureData is built when either source or reason is present; e.g. reason only gives
            // FailureData(null, reason).
            val failureDataObj = if (reason == null && source == null) {
                null
            } else {
                FailureData(source, reason)
            }
            val rejectionData = dataJsonObject?.opt("rejection_data")

            val changeDetected = dataJsonObject?.optBoolean("change_detected")

            // Like the other optString reads, a missing token gives "" when data exists and null
            // only when data is absent.
            val token = dataJsonObject?.optString("token")

            val debugPin = dataJsonObject?.optString("debug_pin")

            val responseData = ResponseData(data, challenge, state, controlFlow, assertionsComplete, assertionErrorCode, assertionErrorMessage, failureDataObj, rejectionData, changeDetected, token, debugPin)
            return StartJourneyResponse(errorCode, errorMessage, responseData, headers, jsonObject)
        }


        /**
         * Checks run in priority order: assertions_complete true, then error code 16, then state
         * "pending". Anything else, including a null or empty state, is a rejection; e.g. code 16
         * with state "pending" gives CLIENT_INPUT_UPDATE_REQUIRED.
         */
        fun classifyResponse(response: StartJourneyResponse): IdoServiceResponseType {
            when {
                // Journey Success
                response.data.assertions_complete == true -> {
                    return IdoServiceResponseType.JOURNEY_SUCCESS
                }
                // Client Input Update Required Response
                response.data.assertion_error_code != null && response.data.assertion_error_code?.toInt() == 16 -> {
                    return IdoServiceResponseType.CLIENT_INPUT_UPDATE_REQUIRED
                }
                // Client Input Required Response
                response.data.state.equals("pending") -> {
                    return IdoServiceResponseType.CLIENT_INPUT_REQUIRED
                }
            }
            return IdoServiceResponseType.JOURNEY_REJECTION
        }
    }
}
