/*
 * Holds optional dispatcher settings; each field defaults to null, so callers set only what they
 * need.
 */
package com.ts.coresdk

data class RetrofitDispatcherFullConfig(
    val maxParallelRequest: Int? = null,
    val name: String? = null,
    val retryCount: Int? = null,
    val connectionTimeoutInSeconds: Long? = null,
    val forbiddenUrls: List<String>? = null,
    val gzipEnabled: Boolean? = null,
    val additionalHeaders: Map<String, String>? = null
)
