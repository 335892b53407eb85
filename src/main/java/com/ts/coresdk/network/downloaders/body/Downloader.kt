/*
 * Writes a fetched body to disk on the IO dispatcher, using the saver that matches the body's
 * variant.
 */
package com.ts.coresdk.network.downloaders.body

import android.app.Application

import com.ts.coresdk.ITSModuleInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Downloader {

    suspend fun download(app: Application, info: ITSModuleInfo, source: BodySource, outputPath: String): DownloadResult = withContext(Dispatchers.IO) {
        try {
            SaverFactory().create(source).save(source.body, outputPath)

        } catch (error: Throwable) {
            // This catch handles anything thrown while choosing the saver; save reports its own
            // failures as Error.
            DownloadResult.Error(error.message ?: "Unknown error")
        }
    }
}
