/*
 * The outcome of a key pair action: a key pair that may be null, or an error.
 */
package com.ts.coresdk.crypto.api

import com.ts.coresdk.crypto.BaseKeyPair

sealed interface KeyPairActionResult {
    data class Success(val keyPair: BaseKeyPair?) : KeyPairActionResult
    data class Error(val error: BaseCryptographyError) : KeyPairActionResult
}
