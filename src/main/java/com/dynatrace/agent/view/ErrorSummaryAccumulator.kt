/*
 * Folds a stream of JSON event records into running error counters and a crash flag, then copies
 * them as fields into another JSONObject. Call incorporateEvent once per event and writeTo at the
 * end; none of the shown code resets the totals.
 */
package com.dynatrace.agent.view

import org.json.JSONException
import org.json.JSONObject

internal class ErrorSummaryAccumulator {
    var errorCount = 0
        private set

    var errorExceptionCount = 0
        private set

    var errorHttp4xxCount = 0
        private set

    var errorHttp5xxCount = 0
        private set

    var errorHttpOtherCount = 0
        private set

    var errorRequestOtherCount = 0
        private set

    var hasCrash = false
        private set

    /**
     * Missing flags read as false, and a missing or non-numeric status code reads as -1.
     */
    fun incorporateEvent(json: JSONObject) {
        val hasRequest = json.optBoolean("characteristics.has_request")
        val hasError = json.optBoolean("characteristics.has_error")
        val hasException = json.optBoolean("characteristics.has_exception")
        val hasFailedRequest = json.optBoolean("characteristics.has_failed_request")
        val httpResponseCode = json.optInt("http.response.status_code", -1)

        // Sticky, because once any event reports a crash it stays true.
        hasCrash = hasCrash || json.optBoolean("characteristics.has_crash")
        if (hasException) {
            errorExceptionCount++
        }
        if (hasError) {
            errorCount++
        }

        // Only request events are sorted by status. For example 404 adds to 4xx and 503 to 5xx, -1
        // counts as request_other only if the request failed or raised an exception, and 200 or
        // 600 counts as http_other only when has_failed_request is set.
        if (hasRequest) {
            if (httpResponseCode in 400..499) {
                errorHttp4xxCount++
            } else if (httpResponseCode in 500..599) {
                errorHttp5xxCount++
            } else if (httpResponseCode !in 0..399 && httpResponseCode !in 600..Int.MAX_VALUE) {
                if (hasFailedRequest || hasException) {
                    errorRequestOtherCount++
                }
            } else if (hasFailedRequest) {
                errorHttpOtherCount++
            }
        }
    }

    @Throws(JSONException::class)
    fun writeTo(json: JSONObject) {
        json.put("error.count", errorCount)
            .put("error.exception_count", errorExceptionCount)
            .put("error.http_4xx_count", errorHttp4xxCount)
            .put("error.http_5xx_count", errorHttp5xxCount)
            .put("error.http_other_count", errorHttpOtherCount)
            .put("error.request_other_count", errorRequestOtherCount)

        // The crash key is written only when true, so readers must treat it being absent as no
        // crash.
        if (hasCrash) {
            json.put("error.has_crash", true)
        }
    }
}
