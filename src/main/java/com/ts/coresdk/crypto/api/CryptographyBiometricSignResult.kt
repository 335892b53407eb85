/*
 * Outcome of a biometric signing operation: either the signed string or a CryptographyActionError
 * describing the failure.
 */
package com.ts.coresdk.crypto.api

import com.ts.coresdk.crypto.logic.CryptographyActionError

interface CryptographyBiometricSignResult {
    data class Success(val signedString: String) : CryptographyBiometricSignResult
    data class Failure(val error: CryptographyActionError) : CryptographyBiometricSignResult
}
