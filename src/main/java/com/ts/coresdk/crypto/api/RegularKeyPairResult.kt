/*
 * Either a TSRegularKeyPair or a CryptographyError, as passed to
 * IKeyPairSCryptographyCallback.onFetchKeyPair.
 */
package com.ts.coresdk.crypto.api

import com.ts.coresdk.crypto.logic.TSRegularKeyPair

sealed interface RegularKeyPairResult {
    data class Success(val keyPair: TSRegularKeyPair) : RegularKeyPairResult
    data class Error(val error: CryptographyError) : RegularKeyPairResult
}
