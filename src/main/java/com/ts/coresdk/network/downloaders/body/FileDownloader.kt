/*
 * Fetches a file through a TSNetworkManager-built DownloadApi and wraps the body as Zip or
 * Regular. The wrapped body is then passed to Downloader. Failures come back as FetchResult.Error
 * and are never thrown.
 */
package com.ts.coresdk.network.downloaders.body

import android.app.Application

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse

import okhttp3.ResponseBody

class FileDownloader {

    companion object

    suspend fun fetch(
        app: Application,
        info: ITSModuleInfo,
        url: String,
    ): FetchResult {
        return try {
            val api = TSNetworkManager.create(
                app,
                info,
                "https://downloadfile.com/",
                info.endpointIgnoreList(app)?.filterNotNull(),
                DownloadApi::class.java,
                false,
            )

            // api is null when TSNetworkManager.create returns null; a null response then falls
            // through to the generic error below.
            val response = api?.downloadFile(url)?.execute()
            when (response) {
                // No call could be made: fall through to the generic error
                null -> null
                is TSNetworkResponse.Success -> {
                    val body = response.body as ResponseBody?
                    if (body != null) {
                        val contentType = response.responseHeaders?.get("\"Content-Type\"")
                        // A header value containing "application/zip" selects Zip. A missing
                        // header or any other type, such as "text/plain", selects Regular.
                        val source = if (contentType?.contains("application/zip") == true) {
                            BodySource.Zip(body)
                        } else {
                            BodySource.Regular(body)
                        }

                        FetchResult.Success(source)
                    } else {
                        // A successful response with no body becomes null, so the elvis below
                        // turns it into the generic error.
                        null
                    }
                }
                else -> FetchResult.Error(response.toString())
            }
        } catch (e: Throwable) {
            // Thrown failures are reported with their message.
            FetchResult.Error("Error downloading file - ${e.message}")
        } ?: FetchResult.Error("Error downloading file")
    }
}
