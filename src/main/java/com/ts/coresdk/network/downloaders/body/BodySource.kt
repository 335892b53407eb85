/*
 * Tags a fetched response body as plain or zipped so that SaverFactory can choose how to write it.
 */
package com.ts.coresdk.network.downloaders.body

import okhttp3.ResponseBody

sealed class BodySource(
    open val body: ResponseBody
) {

    data class Regular(
        override val body: ResponseBody
    ) : BodySource(body)

    data class Zip(
        override val body: ResponseBody
    ) : BodySource(body)

}
