/*
 * Turns an image URL into a Bitmap by trying three sources in order: an in-memory map, then
 * ImageStorage, then a network download. A downloaded image is read fully into bytes and written
 * to storage on a background coroutine. The same bytes are then decoded and stored in the map. The
 * map is an object field, so it lasts for the process and is keyed by the full URL string.
 */
package com.obridex.identityverification.image_processing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url
import java.io.InputStream

internal object ImageLoader {
    /**
     * Entries are added only on the download path and are never removed here. Bitmaps loaded from
     * storage are not put in this map.
     */
    private val imagesCaches: MutableMap<String, Bitmap> = mutableMapOf()
    private val imageDownloader: ServerDownloader = ImageDownloadServerProvider
    internal val imageStorage: ImageStorage = ImageStorageProvider

    fun loadImage(context: Context, imageUrl: String): Bitmap? {

        var bitMap: Bitmap? = null
        // Any exception during lookup, download or decoding is swallowed, and the function returns
        // whatever bitMap held at that point.
        runCatching {

            if (imageUrl.isEmpty()) {
                return null
            }

            bitMap = imagesCaches[imageUrl]

            if (bitMap == null) {
                bitMap = imageStorage.loadImage(context, imageUrl)
                if (bitMap == null) {

                    val inputStream = imageDownloader.downloadImage(context, imageUrl)
                    if (inputStream != null) {
                        // The stream is read once so the same bytes can feed both the storage
                        // write and the decode. use() closes the download stream afterwards.
                        val imageBytes = inputStream.use { it.readBytes() }

                        // The save runs on a GlobalScope IO coroutine and does not delay the
                        // return. It gets its own stream over the byte array.
                        GlobalScope.launch(Dispatchers.IO) {
                            imageStorage.saveImage(context, imageUrl, imageBytes.inputStream())
                        }

                        // decodeByteArray returns null for bytes it cannot decode. In that case
                        // nothing is cached and null is returned.
                        bitMap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                        if (bitMap != null) {
                            imagesCaches[imageUrl] = bitMap!!
                        }
                    }
                }
            }
        }
        return bitMap
    }

    private object ImageDownloadServerProvider : ServerDownloader {

        interface ImageDownloadService {
            @GET
            fun downloadFile(@Url fileUrl: String): TSCall<ResponseBody>
        }

        override fun downloadImage(context: Context, imageUrl: String): InputStream? {

            return runCatching {
                // The image URL plus a trailing slash is passed as the base URL, and the full URL
                // is passed again through @Url on the call.
                val apiService = TSNetworkManager.create(
                    context, TSVerifyIDModuleInfo, "$imageUrl/", TSVerifyIDModuleInfo.endpointIgnoreList(context), ImageDownloadService::class.java
                )

                val response = apiService?.downloadFile(imageUrl)?.execute()
                // Any response other than Success gives null, so the loader decodes and caches
                // nothing.
                if (response !is TSNetworkResponse.Success) {
                    return null
                }
                // The stream is returned open; the caller reads and closes it
                return response.body?.byteStream()
            }.getOrNull()

        }
    }
}
