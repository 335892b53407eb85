/*
 * Callback interface through which a biometric signing result is delivered.
 */
package com.ts.coresdk.crypto

import com.ts.coresdk.crypto.api.CryptographyBiometricSignResult

interface BiometricSignCallback {
    fun onResult(result: CryptographyBiometricSignResult)
}
