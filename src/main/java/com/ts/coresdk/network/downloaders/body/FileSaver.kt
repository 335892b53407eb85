/*
 * Shared save logic: it creates the output directory and copies the stream from openStream into
 * the output file. Any failure is reported as Error.
 */
package com.ts.coresdk.network.downloaders.body

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import okhttp3.ResponseBody

internal abstract class FileSaver {

    fun save(body: ResponseBody, outputPath: String): DownloadResult {
        return try {
            val outputFile = File(outputPath)
            // A path without a directory part, such as "out.bin", has no parentFile and fails at
            // this point.
            val parent = outputFile.parentFile ?: return DownloadResult.Error("Failed to create output directory")
            if (!parent.exists()) parent.mkdirs()

            // Both use blocks close their streams, even when the copy throws.
            openStream(body).use { input ->
                FileOutputStream(outputFile).use { output -> input.copyTo(output) }
            }
            DownloadResult.Success(outputFile)
        } catch (error: Throwable) {
            DownloadResult.Error(error.message ?: "Unknown error")
        }
    }

    abstract fun openStream(body: ResponseBody): InputStream
}
