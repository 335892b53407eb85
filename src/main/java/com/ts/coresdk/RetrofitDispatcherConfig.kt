/*
 * Holds a parallel-request limit and an optional name that defaults to null.
 */
package com.ts.coresdk

data class RetrofitDispatcherConfig(
    val maxParallelRequest: Int,
    val name: String? = null
)
