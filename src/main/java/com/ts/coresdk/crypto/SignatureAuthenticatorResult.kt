/*
 * Closed outcome set where Success holds the Signature and Failure holds a
 * CryptographyActionError, so a when expression over the result can be exhaustive.
 */
package com.ts.coresdk.crypto

import com.ts.coresdk.crypto.logic.CryptographyActionError
import java.security.Signature

sealed interface SignatureAuthenticatorResult {
    data class Success(
        val authenticatedSignature: Signature
    ) : SignatureAuthenticatorResult

    data class Failure(
        val error: CryptographyActionError
    ) : SignatureAuthenticatorResult
}
