/*
 * Maps each BodySource variant to its saver.
 */
package com.ts.coresdk.network.downloaders.body

internal class SaverFactory {

    fun create(source: BodySource): FileSaver = when (source) {
        is BodySource.Regular -> PlainFileSaver()
        is BodySource.Zip -> ZipSaver()
    }

}
