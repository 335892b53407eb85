/*
 * Saver that copies the response bytes unchanged.
 */
package com.ts.coresdk.network.downloaders.body

import java.io.InputStream

import okhttp3.ResponseBody

internal class PlainFileSaver : FileSaver() {
    override fun openStream(body: ResponseBody): InputStream = body.byteStream()
}
