/*
 * Turns every Retrofit call into a TSCall that reports a return-type error instead of running the
 * request; the wrapped call only answers status, cancel and request queries.
 */
package com.ts.coresdk.network.remote

import android.content.Context
import com.ts.coresdk.TSCall
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class ErrorCallAdapter<T>(private val context: Context, private val returnType: Type) : CallAdapter<T, Any> {

    override fun responseType(): Type = returnType

    override fun adapt(call: Call<T>): Any = createCall(call)

    fun createCall(call: Call<T>): TSCall<T> = InvalidReturnTypeCall(context, call)
}
