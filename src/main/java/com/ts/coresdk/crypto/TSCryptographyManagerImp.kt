/*
 * Manages EC key pairs in the Android key store and signs data with them, reporting each outcome
 * through a callback. Every lookup checks an in-memory map keyed by alias before asking the key
 * store, and each key found there is added to that map. The sign-path loader generates a missing
 * key, turning the encryptor's listener callback into a coroutine result. The generic loader
 * returns null instead. The fetch methods wrap the key's tag and public data in a regular or
 * biometric key pair object, and the biometric fetch first checks device support. Signing is
 * handed to the provider, and both its failures and any thrown error become a failure result.
 */
package com.ts.coresdk.crypto

import android.content.Context
import android.util.Base64
import com.ts.coresdk.crypto.api.CryptographyError
import com.ts.coresdk.crypto.logic.TSKeypairData
import kotlin.coroutines.suspendCoroutine
import androidx.fragment.app.FragmentActivity
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.BiometricKeyPairResult
import com.ts.coresdk.crypto.api.CryptographyBiometricError
import com.ts.coresdk.crypto.api.CryptographyBiometricSignResult
import com.ts.coresdk.crypto.api.IBiometricKeyPairSCryptographyCallback
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.IKeyPairSCryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.api.KeyPairResult
import com.ts.coresdk.crypto.api.RegularKeyPairResult
import com.ts.coresdk.crypto.biometrcis.TSBiometricError
import com.ts.coresdk.crypto.biometrcis.TSBiometricKeyPair
import com.ts.coresdk.crypto.biometrcis.TSBiometricSupportChecker
import com.ts.coresdk.crypto.logic.CryptographyActionError
import com.ts.coresdk.crypto.logic.SignWithKeyResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair

/**
 * Being an object, its cache and provider are one instance shared by all callers in the process.
 */
object TSCryptographyManagerImp {

    /** The alias of the device key, the key that registers and validates this device. */
    internal const val DEVICE_KEY_ALIAS = "ts_device_key"

    /**
     * Passed to generateKeys, so every key generated here uses this algorithm name.
     */
    private const val KEY_ALGORITHM = "EC"

    /**
     * The same encryptor generates keys and loads them from the key store, and signing goes
     * through this provider.
     */
    internal val cryptographyProvider = CryptographyProvider(AndroidKeyStoreEncryptor())

    /** Key pairs loaded or generated while the app runs, by alias. */
    internal val keysPairsAppLifeCycleStorage = KeysMapFactory.instance()

    /** Generates a key pair under keyAlias in the key store. */
    internal suspend fun internalGenerateKey(
        context: Context,
        info: ITSModuleInfo,
        keyAlias: String,
        useBiometrics: Boolean
    ): Result<TSKeypairData> = suspendCoroutine { continuation ->
        cryptographyProvider.encryptor.generateKeys(
            context, info, keyAlias, useBiometrics, KEY_ALGORITHM,
            KeyGenerationListener(context, info, continuation, keyAlias)
        )
    }

    /** The stored key pair under keyAlias, or null when the store has none. */
    private fun loadStoredKey(context: Context, info: ITSModuleInfo, keyAlias: String): TSKeypairData? {
        // A cached entry is returned without checking the key store, so once an alias is cached
        // its data comes from the map.
        keysPairsAppLifeCycleStorage[keyAlias]?.let { return it }
        // The public key is Base64 encoded with NO_WRAP, so the string has no line breaks; the
        // algorithm name is taken from the key itself.
        val keyPair = cryptographyProvider.encryptor.getKeyPair(context, info, keyAlias) ?: return null
        val data = TSKeypairData(
            keyAlias,
            Encryptor.PublicKeyData(Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP), keyPair.public.algorithm)
        )
        // Caching here lets the next load of this alias skip the key store.
        keysPairsAppLifeCycleStorage[keyAlias] = data
        return data
    }

    /** The key under keyAlias (the device key when null), generated first when the store has none. */
    internal suspend fun internalLoadKeyForSign(
        context: Context,
        keyAlias: String?,
        useBiometric: Boolean,
        moduleInfo: ITSModuleInfo,
    ): KeyPairResult {
        // A null alias means the device key, so a call with null and a call with DEVICE_KEY_ALIAS
        // reach the same key.
        val alias = keyAlias ?: DEVICE_KEY_ALIAS
        return try {
            // When no key is stored, one is generated. useBiometric only matters then: an existing
            // key under the alias is returned as it is, whichever way it was made.
            loadStoredKey(context, moduleInfo, alias)?.let { KeyPairResult.Success(it) } ?: run {
                val generated = internalGenerateKey(context, moduleInfo, alias, useBiometric)
                // A generation failure that arrives as a Result becomes GenerateKeyFailed, with an
                // empty message when the throwable has none. The new key is cached so later loads
                // skip the key store.
                generated.fold(
                    onSuccess = { data ->
                        keysPairsAppLifeCycleStorage[alias] = data
                        KeyPairResult.Success(data)
                    },
                    onFailure = { t -> KeyPairResult.Error(CryptographyError.GenerateKeyFailed(t.message.orEmpty(), t)) }
                )
            }
        } catch (t: Throwable) {
            // Anything thrown during lookup or generation ends here, so a thrown error is reported
            // as LoadKeyFailed even when generation raised it.
            TSLog.e(context, moduleInfo, "Couldn't load key $alias", t)
            KeyPairResult.Error(CryptographyError.LoadKeyFailed(t.message.orEmpty(), t))
        }
    }

    /** The stored key under keyAlias, or null when the store has none; nothing is generated. */
    internal suspend fun internalLoadKeyForGeneric(
        context: Context,
        keyAlias: String?,
        useBiometric: Boolean,
        moduleInfo: ITSModuleInfo,
    ): KeyPairResult? {
        val alias = keyAlias ?: DEVICE_KEY_ALIAS
        return try {
            // Unlike the sign-path loader, no key is generated here: null means no key exists
            // under the alias, and Error means the lookup threw.
            loadStoredKey(context, moduleInfo, alias)?.let { KeyPairResult.Success(it) }
        } catch (t: Throwable) {
            TSLog.e(context, moduleInfo, "Couldn't load key $alias", t)
            KeyPairResult.Error(CryptographyError.LoadKeyFailed(t.message.orEmpty(), t))
        }
    }

    /** The device key, generated on first use. */
    internal suspend fun loadDeviceKeySuspend(context: Context, info: ITSModuleInfo): KeyPairActionResult {
        // Always loads the device key with useBiometric false, so a first call generates a
        // non-biometric key. The wrapper receives the application context.
        return when (val result = internalLoadKeyForSign(context, DEVICE_KEY_ALIAS, false, info)) {
            is KeyPairResult.Success -> KeyPairActionResult.Success(
                TSRegularKeyPair(context.applicationContext, info, result.keypairData.keyTag, result.keypairData.publicKeyData)
            )
            is KeyPairResult.Error -> KeyPairActionResult.Error(result.error)
        }
    }

    /**
     * Maps each case one to one, keeping the message and throwable. The when covers all three
     * error types, so adding an error type requires a branch here.
     */
    internal fun CryptographyError.toTSSCryptographyBiometricError(): CryptographyBiometricError = when (this) {
        is CryptographyError.LoadKeyFailed -> CryptographyBiometricError.LoadKeyFailed(errorMessage, throwable)
        is CryptographyError.GenerateKeyFailed -> CryptographyBiometricError.GenerateKeyFailed(errorMessage, throwable)
        is CryptographyError.InternalError -> CryptographyBiometricError.InternalError(errorMessage, throwable)
    }

    /**
     * Loads the key, generating it if missing, without biometrics. Either way exactly one result
     * goes to the callback: a regular key pair built with the application context, or the load
     * error.
     */
    internal suspend fun runFetchRegularKeyPair(
        context: Context,
        keyAlias: String?,
        moduleInfo: ITSModuleInfo,
        callback: IKeyPairSCryptographyCallback,
    ) {

        val result = internalLoadKeyForSign(
            context = context,
            keyAlias = keyAlias,
            useBiometric = false,
            moduleInfo = moduleInfo,
        )

        val response = when (result) {
            is KeyPairResult.Error -> RegularKeyPairResult.Error(result.error)
            is KeyPairResult.Success -> {
                RegularKeyPairResult.Success(keyPair =
                TSRegularKeyPair(
                    context.applicationContext,
                    moduleInfo,
                    keyTag = result.keypairData.keyTag,
                    publicKeyData = result.keypairData.publicKeyData
                )
                )
            }
        }
        callback.onFetchKeyPair(response)
    }

    /**
     * Biometric support is checked first. On any failure no key is loaded or generated, and only
     * the mapped error reaches the callback.
     */
    internal suspend fun runFetchBiometricKeyPair(
        activity: FragmentActivity,
        callback: IBiometricKeyPairSCryptographyCallback,
        keyAlias: String?,
        moduleInfo: ITSModuleInfo,
    ) {
        when (val supportResult = TSBiometricSupportChecker.isSupport(activity)) {
            is TSBiometricSupportChecker.TSBiometricSupportResult.Failure -> {
                // Each support error maps to its own biometric error, so the caller can tell
                // missing hardware from no enrolled biometrics.
                val error = when (supportResult.error) {
                    TSBiometricError.BIOMETRIC_ERROR_NO_HARDWARE -> CryptographyBiometricError.BiometricErrorNoHardware
                    TSBiometricError.BIOMETRIC_ERROR_HW_UNAVAILABLE -> CryptographyBiometricError.BiometricErrorHWUnavailable
                    TSBiometricError.BIOMETRIC_ERROR_NONE_ENROLLED -> CryptographyBiometricError.BiometricErrorNonEnrolled
                    TSBiometricError.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> CryptographyBiometricError.BiometricErrorSecurityUpdateRequired
                    TSBiometricError.BIOMETRIC_ERROR_UNSUPPORTED -> CryptographyBiometricError.BiometricErrorUnsupported
                    TSBiometricError.BIOMETRIC_STATUS_UNKNOWN -> CryptographyBiometricError.BiometricErrorStatusUnknown
                }
                callback.onFetchKeyPair(BiometricKeyPairResult.Error(error))
            }

            else -> {
                // Loads with useBiometric true, so a missing key is generated as a biometric key.
                // The resulting key pair is given the activity itself rather than its application
                // context.
                when (val result = internalLoadKeyForSign(
                    activity.applicationContext,
                    keyAlias,
                    true,
                    moduleInfo
                )) {
                    is KeyPairResult.Error -> callback.onFetchKeyPair(BiometricKeyPairResult.Error(result.error.toTSSCryptographyBiometricError()))
                    is KeyPairResult.Success -> {
                        callback.onFetchKeyPair(
                            BiometricKeyPairResult.Success(
                                TSBiometricKeyPair(
                                    activity,
                                    moduleInfo,
                                    keyTag = result.keypairData.keyTag,
                                    publicKeyData = result.keypairData.publicKeyData
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    internal suspend fun runFetchKeyPairAction(
        context: Context,
        keyAlias: String?,
        useBiometric: Boolean,
        moduleInfo: ITSModuleInfo,
        callback: ICryptographyCallback,
    ) {
        // A null result is reported as a success without a key pair.
        val result = internalLoadKeyForGeneric(
            context = context,
            keyAlias = keyAlias,
            useBiometric = useBiometric,
            moduleInfo = moduleInfo,
        )
        // The wrapper type follows the useBiometric flag alone, not how the stored key was
        // created. The biometric wrapper gets the context as passed, the regular one its
        // application context.
        if (result is KeyPairResult.Success) {
            val keyPair = if (useBiometric) {
                TSBiometricKeyPair(
                    context,
                    moduleInfo,
                    keyTag = result.keypairData.keyTag,
                    publicKeyData = result.keypairData.publicKeyData
                )
            } else {
                TSRegularKeyPair(
                    context.applicationContext,
                    moduleInfo,
                    keyTag = result.keypairData.keyTag,
                    publicKeyData = result.keypairData.publicKeyData
                )
            }
            callback.onFetchKeyPair(KeyPairActionResult.Success(keyPair = keyPair))
        } else if (result is KeyPairResult.Error) {
            // Load errors are turned into the biometric error type even when useBiometric is
            // false.
            callback.onFetchKeyPair(KeyPairActionResult.Error(result.error.toTSSCryptographyBiometricError()))
        } else if (result == null) {
            // No stored key under the alias is reported as a success with a null key pair, so
            // callers must check keyPair before use.
            callback.onFetchKeyPair(KeyPairActionResult.Success(keyPair = null))
        }
    }

    internal suspend fun runSignWithKey(
        context: Context,
        moduleInfo: ITSModuleInfo,
        signatureAuthenticator: SignatureAuthenticator?,
        keyAlias: String,
        dataToSign: ByteArray,
        callback: BiometricSignCallback
    ) {
        // The catch below makes sure the callback still gets a failure result when signing throws
        // instead of returning a result.
        try {
            val signResult = cryptographyProvider.signWithKey(
                context, moduleInfo, signatureAuthenticator, keyAlias,dataToSign
            )
            // A success passes the signed string through unchanged, and a failure passes the
            // provider's own error through, so each outcome is logged and then reported once.
            when (signResult) {
                is SignWithKeyResult.Success -> {
                    TSLog.d(context, moduleInfo, "Signed successfully with key $keyAlias")
                    callback.onResult(
                        CryptographyBiometricSignResult.Success(signResult.signedString)
                    )
                }

                is SignWithKeyResult.Failure -> {
                    TSLog.e(
                        context,
                        moduleInfo,
                        "signing failed: ${signResult.error}"
                    )

                    callback.onResult(CryptographyBiometricSignResult.Failure(signResult.error))
                }
            }
        } catch (th: Throwable) {
            TSLog.e(
                context,
                moduleInfo,
                "signing failed: ",
                th
            )
            // A thrown error becomes an Other failure carrying the throwable, with an empty
            // message when the throwable has none.
            callback.onResult(
                CryptographyBiometricSignResult.Failure(
                    CryptographyActionError.Other(
                        th.message ?: "",
                        th
                    )
                )
            )
        }
    }

}
