/*
 * Models a signing outcome as either a signed string or a CryptographyActionError describing why
 * it failed.
 */
package com.ts.coresdk.crypto.logic

sealed interface SignWithKeyResult {
    data class Success(val signedString: String) : SignWithKeyResult
    data class Failure(val error: CryptographyActionError) : SignWithKeyResult
}
