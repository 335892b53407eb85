/*
 * Caches images on disk. ImageStorageProvider maps each URL to one file under the app cache
 * folder; saveImage writes a stream into that file, and loadImage decodes it back into a Bitmap or
 * returns null when no file exists. ServerDownloader declares a separate way to get an image
 * stream from a URL.
 */
package com.obridex.identityverification.image_processing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.InputStream

internal interface ServerDownloader {
    fun downloadImage(context: Context, imageUrl: String): InputStream?
}

internal interface ImageStorage {
    fun loadImage(context: Context, imageUrl: String): Bitmap?
    fun saveImage(context: Context, imageUrl: String, inputStream: InputStream)
}

/**
 * Keeps downloaded images as files in the app's cache folder, one file per URL.
 */
internal object ImageStorageProvider : ImageStorage {
    private const val FOLDER = "ts_idv_images"

    /**
     * The file name is the URL's hashCode read as unsigned and written in hex. For example, a
     * hashCode of -1 becomes 4294967295, giving the file name "ffffffff".
     */
    private fun fileFor(context: Context, imageUrl: String) =
        File(File(context.cacheDir, FOLDER), imageUrl.hashCode().toUInt().toString(16))

    override fun loadImage(context: Context, imageUrl: String): Bitmap? {
        val file = fileFor(context, imageUrl)
        // BitmapFactory.decodeFile returns null for a file it cannot decode, so callers get null
        // in that case as well.
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    /**
     * The caller keeps ownership of inputStream, because it is read to the end but not closed
     * here. Failures are swallowed, so the caller gets no signal.
     */
    override fun saveImage(context: Context, imageUrl: String, inputStream: InputStream) {
        runCatching {
            val file = fileFor(context, imageUrl)
            // cacheDir/ts_idv_images may not exist yet, and opening the output stream would fail
            // without it.
            file.parentFile?.mkdirs()
            file.outputStream().use { inputStream.copyTo(it) }
        }.onFailure {
            // Deletes whatever was partly written, so a later loadImage does not find a truncated
            // file.
            fileFor(context, imageUrl).delete()
        }
    }
}
