/*
 * Stands in for a call whose URL matched a filter: enqueue and execute both return one shared
 * external-network error and never send the request. Status, cancel and request queries pass
 * through to the wrapped Retrofit call.
 */
package com.ts.coresdk.network.remote

import android.content.Context
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSNetworkResponse
import okhttp3.Request
import retrofit2.Call

internal class ForbiddenUrlCall<T>(private val context: Context, private val call: Call<T>) : TSCall<T> {
    override fun enqueue(callback: TSCallback<T>) {
        // The callback's error method is invoked directly inside enqueue, before it returns, and
        // success is never called.
        @Suppress("UNCHECKED_CAST")
        callback.error(FORBIDDEN_URL_ERROR as TSNetworkResponse<T>)
    }

    override fun execute(): TSNetworkResponse<T> {
        @Suppress("UNCHECKED_CAST")
        return FORBIDDEN_URL_ERROR as TSNetworkResponse<T>
    }

    override fun isExecuted(): Boolean = call.isExecuted

    override fun isCanceled(): Boolean = call.isCanceled

    override fun cancel() = call.cancel()

    override fun request(): Request = call.request()

    override fun clone(): TSCall<T> = ForbiddenUrlCall(context, call)

    companion object {
        private val FORBIDDEN_URL_ERROR = TSNetworkResponse.TSExternalNetworkError("This url is forbidden by the setting")
    }
}
