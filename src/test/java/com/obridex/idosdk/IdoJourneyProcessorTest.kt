/*
 * Feeds hand-built server responses to IdoJourneyProcessor.handleResponse and checks the step it
 * returns. The response and formStep helpers build each JSON string: a response envelope around a
 * pending form step, with an optional assertion error code and optional inner data. One processor
 * keeps state between calls, so an update-required reply (code 16) is read against the step before
 * it. Other tests use a fresh processor per response.
 */
package com.obridex.idosdk

import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the journey steps rest on: assertion errors, update-required merging, rejection by code 4001. */
@RunWith(RobolectricTestRunner::class)
class IdoJourneyProcessorTest {

    @Before
    fun setUp() {
        // The context lives in a module-wide field, so each test sets it again before building any
        // processor.
        IdoSDKModule.context = ApplicationProvider.getApplicationContext()
    }

    /**
     * Wraps step data in the envelope the processor parses: error_code, error_message, a headers
     * array holding a single session_id header, then data. It defaults to code 0 with an empty
     * message.
     */
    private fun response(data: JSONObject, errorCode: Int = 0, message: String = ""): String = JSONObject()
        .put("error_code", errorCode).put("error_message", message)
        .put("headers", JSONArray().put(JSONObject().put("type", "session_id").put("session_id", "s1")))
        .put("data", data).toString()

    /**
     * Both keys are added only when their argument is non-null. A null argument leaves the key out
     * entirely, which is different from sending 0.
     */
    private fun formStep(assertionError: Int? = null, inner: JSONObject? = null) = JSONObject()
        .put("state", "pending")
        .put("control_flow", JSONArray().put(JSONObject().put("assertion_id", "a1").put("type", "form").put("form_id", "f1")))
        .apply { assertionError?.let { put("assertion_error_code", it) } }
        .apply { inner?.let { put("data", it) } }

    @Test
    fun assertionErrorCodesMapToSdkErrors() {
        // Several codes share one SDK error: 29, 31 and 35 all give InvalidCredentials. 99 is none
        // of the other codes and gives ServerError.
        val expected = mapOf(
            28 to TSIdoErrorCode.ClientResponseNotValid, 29 to TSIdoErrorCode.InvalidCredentials,
            31 to TSIdoErrorCode.InvalidCredentials, 35 to TSIdoErrorCode.InvalidCredentials,
            30 to TSIdoErrorCode.ExpiredOtpPasscode, 32 to TSIdoErrorCode.ExpiredValidationPasscode,
            33 to TSIdoErrorCode.MaxResendReached, 99 to TSIdoErrorCode.ServerError
        )
        // Each code goes through its own processor, so no earlier step is present for it to merge
        // with.
        val actual = expected.keys.associateWith { IdoJourneyProcessor().handleResponse(response(formStep(it))).errorData?.errorCode }
        assertEquals(expected, actual)
        // A present code of 0 yields no errorData, so zero counts as no error.
        assertNull(IdoJourneyProcessor().handleResponse(response(formStep(0))).errorData)
    }

    @Test
    fun updateRequiredKeepsThePreviousDataAndOptions() {
        val processor = IdoJourneyProcessor()
        processor.handleResponse(response(formStep(inner = JSONObject().put("first", 1))))
        // This reply has no control_flow at all. Its step id f1 and its ClientInput option can
        // therefore only come from the step kept from the first call.
        val update = processor.handleResponse(response(JSONObject().put("state", "pending")
            .put("assertion_error_code", 16).put("data", JSONObject().put("second", 2))))
        assertEquals(1, update.responseData!!.getInt("first"))
        assertEquals(2, update.responseData!!.getInt("second"))
        assertEquals("f1", update.journeyStepId)
        assertEquals(setOf(TSIdoClientResponseOptionType.ClientInput.type), update.clientResponseOptions!!.keys)
    }

    @Test
    fun updateRequiredWithAControlFlowKeepsThePreviousData() {
        val processor = IdoJourneyProcessor()
        processor.handleResponse(response(formStep(inner = JSONObject().put("first", 1))))
        // Here the update also carries a control flow, and the earlier data is still kept.
        val update = processor.handleResponse(response(formStep(16, JSONObject().put("second", 2))))
        assertEquals(1, update.responseData!!.optInt("first"))
        assertEquals(2, update.responseData!!.optInt("second"))
    }

    @Test
    fun assertionErrorWithoutAMessageUsesTheCodesText() {
        // formStep sends no error_message, so the message falls back to the error code's own text.
        val error = IdoJourneyProcessor().handleResponse(response(formStep(29))).errorData!!
        assertEquals(TSIdoErrorCode.InvalidCredentials.error, error.errorMessage)
    }

    @Test
    fun errorCode4001IsARejectionWithItsReason() {
        // Code 4001 turns the reply into a Rejection step. The envelope's message becomes
        // rejectionReason in the data, and no response options are offered.
        val rejected = IdoJourneyProcessor().handleResponse(response(JSONObject().put("state", "rejected"), 4001, "Too many attempts"))
        assertEquals(TSIdoJourneyActionType.Rejection.type, rejected.journeyStepId)
        assertEquals("Too many attempts", rejected.responseData!!.getString("rejectionReason"))
        assertNull(rejected.clientResponseOptions)
    }
}
