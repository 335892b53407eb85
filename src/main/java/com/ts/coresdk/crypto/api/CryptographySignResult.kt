/*
 * Carries a signing outcome: the signed string, or a message with an optional cause.
 */
package com.ts.coresdk.crypto.api

sealed interface CryptographySignResult {
    data class Success(val signedString: String) : CryptographySignResult
    data class Failure(val errorMessage: String, val throwable: Throwable?) : CryptographySignResult
}
