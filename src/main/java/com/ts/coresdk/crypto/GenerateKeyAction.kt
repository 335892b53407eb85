/*
 * Generates a key pair under an alias and reports every outcome through the callback, never by
 * returning or throwing a result. When biometrics are requested, a failed support check is mapped
 * to the matching biometric error, and no key is generated. Otherwise the manager generates the
 * key and the pair data is cached in the app-lifetime storage under the alias. The callback then
 * receives a biometric or a regular key pair wrapper built from the public key data. A generation
 * failure reaches the callback as a GenerateKeyFailed error that carries the exception.
 */
package com.ts.coresdk.crypto

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.api.CryptographyBiometricError
import com.ts.coresdk.crypto.api.CryptographyError
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.biometrcis.TSBiometricError
import com.ts.coresdk.crypto.biometrcis.TSBiometricKeyPair
import com.ts.coresdk.crypto.biometrcis.TSBiometricSupportChecker
import com.ts.coresdk.crypto.logic.TSRegularKeyPair

internal object GenerateKeyAction {

    suspend fun invokeGenerateKey(
        useBiometrics: Boolean,
        context: Context,
        info: ITSModuleInfo,
        callback: ICryptographyCallback,
        keyAlias: String
    ) {
        if (useBiometrics) {
            val biometricSupport = TSBiometricSupportChecker.isSupport(context)
            if (biometricSupport is TSBiometricSupportChecker.TSBiometricSupportResult.Failure) {
                val failure =
                    when (biometricSupport.error) {
                        TSBiometricError.BIOMETRIC_ERROR_NO_HARDWARE ->
                            CryptographyBiometricError.BiometricErrorNoHardware
                        TSBiometricError.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                            CryptographyBiometricError.BiometricErrorHWUnavailable
                        TSBiometricError.BIOMETRIC_ERROR_NONE_ENROLLED ->
                            CryptographyBiometricError.BiometricErrorNonEnrolled
                        TSBiometricError.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED ->
                            CryptographyBiometricError.BiometricErrorSecurityUpdateRequired
                        TSBiometricError.BIOMETRIC_ERROR_UNSUPPORTED ->
                            CryptographyBiometricError.BiometricErrorUnsupported
                        TSBiometricError.BIOMETRIC_STATUS_UNKNOWN ->
                            CryptographyBiometricError.BiometricErrorStatusUnknown
                    }
                callback.onFetchKeyPair(KeyPairActionResult.Error(failure))
                // Returning here means the callback is called once and key generation is never
                // attempted without biometric support.
                return
            }
        }
        val result =
            TSCryptographyManagerImp.internalGenerateKey(context, info, keyAlias, useBiometrics)
        // A null exception means the Result is a success, so the getOrThrow call below cannot
        // throw.
        result.exceptionOrNull().let { e ->
            if (e == null) {
                val keyPairData = result.getOrThrow()
                // Writing under an alias that is already stored replaces the earlier cached pair.
                TSCryptographyManagerImp.keysPairsAppLifeCycleStorage[keyAlias] = keyPairData
                // Both branches wrap the same alias and public key data; only the wrapper type
                // depends on useBiometrics.
                if (useBiometrics) callback.onFetchKeyPair(
                    KeyPairActionResult.Success(
                        TSBiometricKeyPair(
                            context,
                            info,
                            keyAlias,
                            keyPairData.publicKeyData
                        )
                    )
                )
                else callback.onFetchKeyPair(
                    KeyPairActionResult.Success(
                        TSRegularKeyPair(
                            context,
                            info,
                            keyAlias,
                            keyPairData.publicKeyData
                        )
                    )
                )
            } else {
                // A null exception message becomes an empty string, and the original exception is
                // kept as the cause.
                callback.onFetchKeyPair(
                    KeyPairActionResult.Error(
                        CryptographyError.GenerateKeyFailed(e.message.orEmpty(), e)
                    )
                )
            }
        }
    }
}
