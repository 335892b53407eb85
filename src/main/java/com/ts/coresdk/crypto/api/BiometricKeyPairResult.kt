/*
 * Result of producing a biometric key pair: the pair on success, or a biometric-specific error.
 */
package com.ts.coresdk.crypto.api

import com.ts.coresdk.crypto.biometrcis.TSBiometricKeyPair

interface BiometricKeyPairResult {
    data class Success(val keyPair: TSBiometricKeyPair) : BiometricKeyPairResult
    data class Error(val error: CryptographyBiometricError) : BiometricKeyPairResult
}
