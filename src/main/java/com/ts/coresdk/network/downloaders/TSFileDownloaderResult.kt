package com.ts.coresdk.network.downloaders

import java.io.File

/**
 * sealed interface containing possible results returned by [FilesDownloaderManager.downloadFile]
 */
sealed interface TSFileDownloaderResult {
  /**
   * Result object for a successful download
   * @property file The downloaded [File] object on disk
   */
  data class Success(val file: File) : TSFileDownloaderResult

  /**
   * Result object for a failed download
   * @property error error message
   */
  data class Error(val error: String) : TSFileDownloaderResult
}
