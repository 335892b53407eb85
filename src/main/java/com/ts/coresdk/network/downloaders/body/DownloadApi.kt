package com.ts.coresdk.network.downloaders.body

import com.ts.coresdk.TSCall
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The download service: a GET of the full file URL, read as a stream. */
interface DownloadApi {
    @Streaming
    @GET
    fun downloadFile(@Url url: String): TSCall<ResponseBody>
}
