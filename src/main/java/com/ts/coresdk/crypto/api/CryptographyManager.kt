package com.ts.coresdk.crypto.api

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.EncryptAesAction
import com.ts.coresdk.crypto.DecryptAesAction
import com.ts.coresdk.crypto.LoadDeviceKeyAction
import com.ts.coresdk.crypto.SecretKeyGenerator
import com.ts.coresdk.crypto.TSCryptographyManagerImp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The key store's entry points for the modules: the device key, keys to sign with, and
 * encryption of short strings. Key work runs on the IO dispatcher; results come through the
 * callbacks.
 */
object CryptographyManager {

    private const val SECRET_ITERATIONS = 10000
    private const val SECRET_KEY_LENGTH = 256
    private const val SECRET_ALGORITHM = "PBKDF2WithHmacSHA256"

    /** Loads the device key (generating it on first use). */
    fun loadDeviceKey(context: Context, info: ITSModuleInfo, callback: ICryptographyCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            LoadDeviceKeyAction.invokeLoadDeviceKey(context, info, callback)
        }
    }

    /**
     * Loads the key pair stored under keyStoreFolderName (the device key when null), generating it
     * on first use.
     */
    fun loadKeyForSign(
        context: Context,
        keyStoreFolderName: String?,
        eventCatcher: ITSModuleInfo,
        callback: IKeyPairSCryptographyCallback
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            TSCryptographyManagerImp.runFetchRegularKeyPair(context, keyStoreFolderName, eventCatcher, callback)
        }
    }

    /** Encrypts a string with the module's secret key; null when it fails. */
    fun encrypt(context: Context, value: String, info: ITSModuleInfo): String? = try {
        runBlocking {
            EncryptAesAction.invokeEncrypt(context, info, value.toByteArray(Charsets.UTF_8), secretKey(context, info))
        }
    } catch (t: Throwable) {
        TSLog.e(context, info, "Couldn't encrypt", t)
        null
    }

    fun decrypt(context: Context, value: String, info: ITSModuleInfo): String? = try {
        runBlocking {
            String(DecryptAesAction.invokeDecrypt(value, secretKey(context, info)), Charsets.UTF_8)
        }
    } catch (t: Throwable) {
        TSLog.e(context, info, "Couldn't decrypt", t)
        null
    }

    /** A module's secret key, derived from the app's package and the module's name. */
    private suspend fun secretKey(context: Context, info: ITSModuleInfo) =
        SecretKeyGenerator.invokeSecretKeyGeneration(
            (context.packageName + ":" + info.subSystemName()).toCharArray(),
            info.subSystemName().toByteArray(Charsets.UTF_8),
            SECRET_ITERATIONS,
            SECRET_KEY_LENGTH,
            SECRET_ALGORITHM
        )
}
