/*
 * Models the outcome of a network call as a closed set of cases, so a `when` can cover success,
 * HTTP error, I/O failure, other throwable and external error with no else branch. Failure cases
 * extend TSNetworkResponse<Nothing>, and with `out T` they fit any TSNetworkResponse<T>.
 */
package com.ts.coresdk

import okhttp3.ResponseBody
import java.io.IOException

sealed interface TSNetworkResponse<out T> {

    // Success with body
    data class Success<T>(
        val body: T,
        val responseHeaders: Map<String, List<String>>? = null,
        val callTotalTime: Long
    ) :
        TSNetworkResponse<T>

    // Failure
    data class ApiError(val body: ResponseBody, val code: Int) : TSNetworkResponse<Nothing>
    // Network Error
    data class TSNetworkError(val error: IOException) : TSNetworkResponse<Nothing>
    // Something else happened
    data class UnknownError(val code: Int? = null, val error: Throwable?) :
        TSNetworkResponse<Nothing>

    /**
     * Holds only a message string, with no exception or status code.
     */
    data class TSExternalNetworkError(val error: String, ) :
        TSNetworkResponse<Nothing>


}
