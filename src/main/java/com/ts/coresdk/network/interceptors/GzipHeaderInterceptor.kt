package com.ts.coresdk.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the service's additional headers to each request and, when gzip is on, asks for a gzip
 * encoded response (OkHttp then unzips the body).
 */
class GzipHeaderInterceptor(
    private val gzipEnabled: Boolean?,
    private val additionalHeaders: Map<String, String>?
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        additionalHeaders?.forEach { (name, value) -> builder.header(name, value) }
        if (gzipEnabled == true) {
            builder.header("Accept-Encoding", "gzip")
        }
        return chain.proceed(builder.build())
    }
}
