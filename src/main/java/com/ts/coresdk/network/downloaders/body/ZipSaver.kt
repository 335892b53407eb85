/*
 * Saver that unpacks the body as a zip archive.
 */
package com.ts.coresdk.network.downloaders.body

import java.io.InputStream
import java.util.zip.ZipInputStream

import okhttp3.ResponseBody

internal class ZipSaver : FileSaver() {
    /**
     * Moving to the first entry means the copy yields only that entry's bytes, so later entries
     * are not read.
     */
    override fun openStream(body: ResponseBody): InputStream =
        ZipInputStream(body.byteStream()).also { it.nextEntry }
}
