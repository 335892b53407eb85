/*
 * Loads the device key through the manager and forwards the result to the callback. Any throwable,
 * including coroutine cancellation, is logged and reported as an InternalError instead of
 * propagating.
 */
package com.ts.coresdk.crypto

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.CryptographyError
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult

internal object LoadDeviceKeyAction {

    suspend fun invokeLoadDeviceKey(
        context: Context,
        info: ITSModuleInfo,
        callback: ICryptographyCallback
    ) {
        try {
            val result = TSCryptographyManagerImp.loadDeviceKeySuspend(context, info)
            // The manager already returns a KeyPairActionResult, so a success or error from it is
            // forwarded unchanged.
            callback.onFetchKeyPair(result)
        } catch (t: Throwable) {
            TSLog.e(context, info, "Couldn't load device key - ${t.message.orEmpty()}", t)
            callback.onFetchKeyPair(
                KeyPairActionResult.Error(CryptographyError.InternalError(t.message.orEmpty(), t))
            )
        }
    }
}
