/*
 * Callback that receives a RegularKeyPairResult, either success or error.
 */
package com.ts.coresdk.crypto.api

interface IKeyPairSCryptographyCallback {
    fun onFetchKeyPair(keyPair: RegularKeyPairResult)
}
