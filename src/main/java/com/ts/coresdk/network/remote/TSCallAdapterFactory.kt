/*
 * Chooses the call adapter for each service method. Methods returning TSCall<X> get a
 * UrlFilterCallAdapter with X as the response type, along with the application context, the URL
 * filters and the module info. Any other return type gets an ErrorCallAdapter, whose calls only
 * report an error.
 */
package com.ts.coresdk.network.remote

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class TSCallAdapterFactory(
    context: Context,
    private val urlFilters: List<String>?,
    private val moduleInfo: ITSModuleInfo
) : CallAdapter.Factory() {
    private val appContext = context.applicationContext

    override fun get(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

        return if (getRawType(type) != TSCall::class.java) {
            ErrorCallAdapter<Any>(appContext, String::class.java)
        } else {
            // A raw TSCall without a type argument fails this check with IllegalStateException.
            check(type is ParameterizedType)
            getParameterUpperBound(0, type)?.let {
                UrlFilterCallAdapter<Any>(appContext, it, urlFilters, moduleInfo)
            } ?: ErrorCallAdapter<Any>(appContext, String::class.java)
        }
    }
}
