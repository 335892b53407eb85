/*
 * Downloads a file in two stages on the IO dispatcher: FileDownloader fetches the body from the
 * URL, then Downloader writes that body to the destination path. Each stage's outcome is mapped
 * onto TSFileDownloaderResult. Both providers are held by the object itself, so every call shares
 * the same two instances.
 */
package com.ts.coresdk.network.downloaders

import android.app.Application
import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.network.downloaders.body.DownloadResult
import com.ts.coresdk.network.downloaders.body.Downloader
import com.ts.coresdk.network.downloaders.body.FetchResult
import com.ts.coresdk.network.downloaders.body.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FilesDownloaderManager {

  internal val filesDownloaderServerProvider = FileDownloader()

  internal val fileSaverProvider = Downloader()

  suspend fun downloadFile(context: Context, modelInfo: ITSModuleInfo, url: String, destinationPath: String): TSFileDownloaderResult {

    return withContext(Dispatchers.IO) {
      // The cast assumes applicationContext is an Application, and both stages receive it rather
      // than the passed context.
      val application = context.applicationContext as Application

      when (
        val resource = filesDownloaderServerProvider.fetch(
          app = application,
          info = modelInfo,
          url = url
        )
      ) {
        is FetchResult.Error ->
          TSFileDownloaderResult.Error(resource.error)

        is FetchResult.Success -> {
          // The save stage runs only after a successful fetch; a fetch error returns at once and
          // nothing is written.
          when (
            val savedFile = fileSaverProvider.download(
              app = application,
              info = modelInfo,
              source = resource.body,
              outputPath = destinationPath
            )
          ) {
            is DownloadResult.Error ->
              TSFileDownloaderResult.Error(savedFile.error)

            is DownloadResult.Success ->
              TSFileDownloaderResult.Success(savedFile.file)
          }
        }
      }
    }
  }
}
