/*
 * Result of writing a body to disk: either the written file or an error message.
 */
package com.ts.coresdk.network.downloaders.body

import java.io.File

sealed interface DownloadResult {

    data class Success(
        val file: File
    ) : DownloadResult

    data class Error(
        val error: String
    ) : DownloadResult
}
