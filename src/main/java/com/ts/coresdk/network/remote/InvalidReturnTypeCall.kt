/*
 * Used for service methods whose return type is not TSCall: enqueue and execute both yield one
 * shared "Return type is incorrect" error and never run the wrapped Retrofit call. That call is
 * kept only so isExecuted, isCanceled, cancel and request reflect it.
 */
package com.ts.coresdk.network.remote

import android.content.Context
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSNetworkResponse
import okhttp3.Request
import retrofit2.Call

internal class InvalidReturnTypeCall<T>(private val context: Context, private val call: Call<T>) : TSCall<T> {
    override fun enqueue(callback: TSCallback<T>) {
        @Suppress("UNCHECKED_CAST")
        callback.error(INCORRECT_RETURN_TYPE_ERROR as TSNetworkResponse<T>)
    }

    override fun execute(): TSNetworkResponse<T> {
        @Suppress("UNCHECKED_CAST")
        return INCORRECT_RETURN_TYPE_ERROR as TSNetworkResponse<T>
    }

    override fun isExecuted(): Boolean = call.isExecuted

    override fun isCanceled(): Boolean = call.isCanceled

    override fun cancel() = call.cancel()

    override fun request(): Request = call.request()

    /**
     * The clone shares the same wrapped call instead of cloning it, so both report the same
     * executed and canceled state.
     */
    override fun clone(): TSCall<T> = InvalidReturnTypeCall(context, call)

    companion object {
        private val INCORRECT_RETURN_TYPE_ERROR = TSNetworkResponse.TSExternalNetworkError("Return type is incorrect")
    }
}
