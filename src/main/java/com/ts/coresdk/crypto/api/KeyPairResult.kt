/*
 * Either key pair data on success or a CryptographyError on failure.
 */
package com.ts.coresdk.crypto.api

import com.ts.coresdk.crypto.logic.TSKeypairData

sealed interface KeyPairResult {
    data class Success(val keypairData: TSKeypairData) : KeyPairResult
    data class Error(val error: CryptographyError) : KeyPairResult
}
