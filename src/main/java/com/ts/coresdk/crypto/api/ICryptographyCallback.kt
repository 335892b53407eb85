/*
 * Callback that receives a KeyPairActionResult, either success or error.
 */
package com.ts.coresdk.crypto.api

interface ICryptographyCallback {
    fun onFetchKeyPair(keyPair: KeyPairActionResult)
}
