/*
 * Maps the platform BiometricManager's answer for strong biometrics onto TSBiometricError,
 * returning Success or a Failure that carries the reason. Devices below Android 11 are refused
 * before the manager is consulted.
 */
package com.ts.coresdk.crypto.biometrcis

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Build

/** Tells whether the device can authenticate the user with a strong biometric. */
object TSBiometricSupportChecker {

    sealed interface TSBiometricSupportResult {
        object Success : TSBiometricSupportResult
        data class Failure(val error: TSBiometricError) : TSBiometricSupportResult
    }

    fun isSupport(context: Context): TSBiometricSupportResult {
        // BiometricManager.Authenticators and canAuthenticate(int) exist only from API 30 (R),
        // hence this gate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_ERROR_UNSUPPORTED)
        }
        // A missing system service is reported as having no hardware.
        val manager = context.getSystemService(BiometricManager::class.java)
            ?: return TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_ERROR_NO_HARDWARE)
        return when (manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> TSBiometricSupportResult.Success
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_ERROR_NO_HARDWARE)
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_ERROR_HW_UNAVAILABLE)
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_ERROR_NONE_ENROLLED)
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED)
            else -> TSBiometricSupportResult.Failure(TSBiometricError.BIOMETRIC_STATUS_UNKNOWN)
        }
    }
}
