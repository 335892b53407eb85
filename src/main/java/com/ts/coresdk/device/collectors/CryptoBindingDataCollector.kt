/*
 * Builds a CryptoBindingData attribute from the device key pair's public key data and key ID.
 * CryptographyManager.loadDeviceKey reports its result through a callback. loadDeviceKey turns
 * that callback into a suspend call with suspendCoroutine, and collectOne blocks on it with
 * runBlocking. A load error, or a successful load with no key, resumes the coroutine with an
 * exception, and that exception is thrown out of collectOne.
 */
package com.ts.coresdk.device.collectors

import android.content.Context

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.CryptographyManager
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import com.ts.coresdk.device.model.CryptoBindingData
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.runBlocking

internal class CryptoBindingDataCollector : SingleCollectable() {

    private val bindingKey = TSDeviceDataAttributeKey.CryptoBindingData

    override val key: TSDeviceDataAttributeKey
        get() = bindingKey

    @Throws(InterruptedException::class)
    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        // runBlocking holds the calling thread until DeviceKeyCallback resumes the continuation.
        // If the callback is never invoked, this call never returns.
        val deviceKey = runBlocking { loadDeviceKey(context, tsModuleInfo) }

        return CryptoBindingData(key, deviceKey.publicKeyData, deviceKey.keyId, null)
    }

    /**
     * The continuation must be resumed exactly once; a second resume from the callback would throw
     * IllegalStateException.
     */
    private suspend fun loadDeviceKey(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
    ): TSRegularKeyPair = suspendCoroutine { continuation ->
        CryptographyManager.loadDeviceKey(
            context,
            tsModuleInfo,
            DeviceKeyCallback(context, tsModuleInfo, continuation)
        )
    }

    private class DeviceKeyCallback(
        private val context: Context,
        private val tsModuleInfo: ITSModuleInfo,
        private val continuation: Continuation<TSRegularKeyPair>,
    ) : ICryptographyCallback {
        override fun onFetchKeyPair(result: KeyPairActionResult) {
            when (result) {
                is KeyPairActionResult.Error -> {
                    TSLog.e(context, tsModuleInfo, "Failed to load device key pair: ${result.error}")
                    // The message of the thrown exception is the error's toString, so the original
                    // error object itself is not carried along.
                    continuation.resumeWithException(Exception(result.error.toString()))
                }

                is KeyPairActionResult.Success -> {
                    val key = result.keyPair
                    // A Success result without a key pair is treated as a failure, the same as an
                    // Error result.
                    if (key == null) {
                        TSLog.w(context, tsModuleInfo, "Couldn't load device key, key is null")
                        continuation.resumeWithException(Exception("Couldn't load device key, key is null"))
                    } else {
                        TSLog.d(context, tsModuleInfo, "Successfully loaded device key")
                        // The cast expects a TSRegularKeyPair; any other key pair type throws
                        // ClassCastException here, inside the callback, instead of resuming the
                        // continuation.
                        continuation.resume(key as TSRegularKeyPair)
                    }
                }
            }
        }
    }
}
