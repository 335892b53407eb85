/*
 * Biometric cryptography errors: the key load, key generation and internal cases carry a message
 * and an optional cause, while the object cases name biometric availability states.
 */
package com.ts.coresdk.crypto.api

interface CryptographyBiometricError : BaseCryptographyError {
    data class LoadKeyFailed(
        val errorMessage: String,
        val throwable: Throwable?
    ) : CryptographyBiometricError
    data class GenerateKeyFailed(
        val errorMessage: String,
        val throwable: Throwable?
    ) : CryptographyBiometricError
    data class InternalError(
        val errorMessage: String,
        val throwable: Throwable?
    ) : CryptographyBiometricError

    /**
     * These are singleton objects with no message or cause, so callers match them by identity or
     * in a when branch.
     */
    object BiometricErrorNoHardware: CryptographyBiometricError
    object BiometricErrorHWUnavailable: CryptographyBiometricError
    object BiometricErrorNonEnrolled: CryptographyBiometricError
    object BiometricErrorSecurityUpdateRequired: CryptographyBiometricError
    object BiometricErrorUnsupported: CryptographyBiometricError
    object BiometricErrorStatusUnknown: CryptographyBiometricError
}
