/*
 * Wraps a Retrofit call so each outcome reaches the caller as a TSNetworkResponse instead of an
 * exception. execute runs the call synchronously, and enqueue hands a ResponseCallback to
 * Retrofit. Both paths turn HTTP responses into Success, ApiError or UnknownError through
 * buildResponse. Thrown errors become TSNetworkError for IOException and UnknownError otherwise.
 * startTime is set when the call is created and is the base for the measured call time.
 */
package com.ts.coresdk.network.remote

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkResponse
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

internal class ResponseCall<T>(
    private val context: Context,
    private val call: Call<T>,
    private val startTime: Long,
    private val moduleInfo: ITSModuleInfo
) : TSCall<T> {
    override fun enqueue(callback: TSCallback<T>) {
        try {
            // If Retrofit throws while enqueueing, the error is logged and delivered to the same
            // callback, so the caller is notified instead of seeing the exception.
            call.enqueue(ResponseCallback(callback, this))
        } catch (t: Throwable) {
            TSLog.e(context, moduleInfo, "Caught an error in enqueue", t)
            callback.error(buildErrorResponse(t))
        }
    }

    override fun execute(): TSNetworkResponse<T> {
        return try {
            val response = call.execute()
            buildResponse(response)
        } catch (t: Throwable) {
            TSLog.e(context, moduleInfo, "Caught an error in execute", t)
            buildErrorResponse(t)
        }
    }

    override fun isExecuted(): Boolean = call.isExecuted

    override fun isCanceled(): Boolean = call.isCanceled

    override fun cancel() = call.cancel()

    override fun request(): Request = call.request()

    /**
     * A clone gets a fresh Retrofit clone and a new start time, so its call time is measured from
     * its own creation.
     */
    override fun clone(): TSCall<T> = ResponseCall(context, call.clone(), System.currentTimeMillis(), moduleInfo)

    private fun buildResponse(response: Response<T>): TSNetworkResponse<T> {
        // Elapsed time runs from construction, not from sending: a call created at 1000 ms and
        // answered at 1250 ms gives callTotalTime 250.
        val responseTime = System.currentTimeMillis() - startTime
        val body = response.body()
        val code = response.code()
        val errorBody = response.errorBody()
        return try {
            // Only 2xx codes count as successful; other codes become ApiError when an error body
            // exists, else UnknownError carrying the code and no cause.
            if (response.isSuccessful) {
                TSNetworkResponse.Success(
                    body = body as T,
                    responseHeaders = response.headers().toMultimap(),
                    callTotalTime = responseTime
                )
            } else {
                if (errorBody != null) {
                    TSNetworkResponse.ApiError(body = errorBody, code = code)
                } else {
                    TSNetworkResponse.UnknownError(code = code, error = null)
                }
            }
        } catch (ex: Throwable) {
            TSNetworkResponse.UnknownError(code = code, error = ex)
        }
    }

    private fun buildErrorResponse(throwable: Throwable): TSNetworkResponse<T> {
        TSLog.d(context, moduleInfo, "${throwable.message}")
        return if (throwable is IOException) {
            TSNetworkResponse.TSNetworkError(throwable)
        } else {
            TSNetworkResponse.UnknownError(code = null, error = throwable)
        }
    }

    /**
     * success receives every built result, including ApiError and UnknownError for non-2xx codes;
     * error receives only thrown failures, from building the result or from the transport.
     */
    class ResponseCallback<T>(
        private val callback: TSCallback<T>,
        private val responseCall: ResponseCall<T>
    ) : Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            val result = try {
                responseCall.buildResponse(response)
            } catch (ex: Throwable) {
                TSLog.e(responseCall.context, responseCall.moduleInfo, "Failed to process response", ex)
                callback.error(
                    TSNetworkResponse.UnknownError(error = ex)
                )
                return
            }
            callback.success(result)
        }

        override fun onFailure(call: Call<T>, throwable: Throwable) {
            callback.error(
                if (throwable is IOException) TSNetworkResponse.TSNetworkError(throwable)
                else TSNetworkResponse.UnknownError(error = throwable)
            )
        }
    }
}
