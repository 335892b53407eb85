package com.ts.coresdk.network.downloaders.body

/**
 * Result of a fetch: either a tagged body ready for Downloader, or an error message.
 */
sealed interface FetchResult {

    data class Success(
        val body: BodySource
    ) : FetchResult

    data class Error(
        val error: String
    ) : FetchResult

}
