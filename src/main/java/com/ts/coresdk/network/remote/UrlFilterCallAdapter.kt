/*
 * Decides at adapt time whether a Retrofit call may run. The call's full URL text is tested
 * against the filter list: a match yields a ForbiddenUrlCall, and anything else yields a
 * ResponseCall timed from that moment.
 */
package com.ts.coresdk.network.remote

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class UrlFilterCallAdapter<T>(
    private val context: Context,
    private val returnType: Type,
    private val urlFilters: List<String>?,
    private val moduleInfo: ITSModuleInfo
) : CallAdapter<T, Any> {

    override fun responseType(): Type = returnType

    override fun adapt(call: Call<T>): Any = createCall(call)

    fun createCall(call: Call<T>): TSCall<T> {
        val url = call.request().url.toString()
        // A call whose URL contains any non-empty filter entry is blocked
        urlFilters?.forEach {
            if (it.isNotEmpty() && url.contains(it)) {
                return ForbiddenUrlCall(context, call)
            }
        }
        return ResponseCall(context, call, System.currentTimeMillis(), moduleInfo)
    }
}
