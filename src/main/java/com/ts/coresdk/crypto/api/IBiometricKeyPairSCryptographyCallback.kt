/*
 * Internal callback that receives a BiometricKeyPairResult through onFetchKeyPair.
 */
package com.ts.coresdk.crypto.api

internal interface IBiometricKeyPairSCryptographyCallback {
    fun onFetchKeyPair(keyPair: BiometricKeyPairResult)
}
