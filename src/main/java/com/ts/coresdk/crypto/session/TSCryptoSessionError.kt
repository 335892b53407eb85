/*
 * Error value pairing a code and message with an optional throwable.
 */
package com.ts.coresdk.crypto.session

data class TSCryptoSessionError(
    val errorCode: TSCryptoSessionErrorCode,
    val errorMessage: String,
    val throwable: Throwable? = null
)
