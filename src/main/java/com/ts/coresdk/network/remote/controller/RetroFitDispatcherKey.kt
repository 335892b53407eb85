/*
 * Value key describing how to build a Retrofit client; being a data class, equal field contents
 * select the same cached instance.
 */
package com.ts.coresdk.network.remote.controller

data class RetroFitDispatcherKey(
    val baseUrl: String,
    val forbiddenUrls: List<String>?,
    val gzipEnabled: Boolean?,
    val additionalHeaders: Map<String, String>?,
    val maxParallelRequest: Int?,
    val retryCount: Int?,
    val connectionTimeoutInSeconds: Long?,
    val name: String?
)
