package com.ts.coresdk.crypto.api

/**
 * Only one method exists, so failures must travel inside T.
 */
interface TSCryptographySignCallback<T> {
    /**
     * Callback invoked when signing is complete.
     */
    fun onResult(result: T)
}
