/*
 * Turns the callback-based signing-key load of CryptographyManager into a suspend function that
 * returns the key pair or null. loadDeviceKeyPair suspends, hands a private callback holding the
 * continuation to loadKeyForSign, and resumes when that callback reports a result.
 */
package com.obridex.accountprotection.collection.configuration.providers

import android.content.Context
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.CryptographyManager
import com.ts.coresdk.crypto.api.IKeyPairSCryptographyCallback
import com.ts.coresdk.crypto.api.RegularKeyPairResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object TSDevicePairKeyProvider {
    
    /**
     * The caller stays suspended until the continuation is resumed. A continuation may be resumed
     * only once; a second resume throws IllegalStateException.
     */
    suspend fun loadDeviceKeyPair(context: Context) : TSRegularKeyPair? = suspendCoroutine { continuation ->
        try {
            CryptographyManager.loadKeyForSign(
                context = context,
                keyStoreFolderName = null,
                eventCatcher = TSModuleInfoRiskIDImp,
                callback = KeyPairSCryptographyCallbackImp(
                    continuation = continuation
                ),
            )
        } catch (th:Throwable) {
            TSLog.e(
                context = context,
                tsModuleInfo = TSModuleInfoRiskIDImp,
                message = "Failed to load device key pair",
                throwable = th
            )

            // If loadKeyForSign throws before any callback runs, the error is logged and the
            // caller receives null.
            continuation.resume(null)
        }
    }

    private class KeyPairSCryptographyCallbackImp(
        private val continuation: Continuation<TSRegularKeyPair?>
    ) : IKeyPairSCryptographyCallback {

        override fun onFetchKeyPair(keyPairResult: RegularKeyPairResult) {
            // Error and Success collapse into one nullable value, so the error details are dropped
            // here.
            val keyPair = when(keyPairResult) {
                is RegularKeyPairResult.Error -> {
                    null
                }
                is RegularKeyPairResult.Success -> {
                    keyPairResult.keyPair
                }
            }

            continuation.resume(keyPair)
        }
    }
}
