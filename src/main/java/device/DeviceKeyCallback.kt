/*
 * Bridges a callback-style key pair fetch to a suspended caller. The callback inspects the result,
 * logs it, and resumes the stored continuation with either the key id or null.
 */
package device

import b.DeviceDataFetcher
import com.obridex.idosdk.IdoSDKModule
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes [continuation] with the device key id once the key pair has been fetched,
 * or with null if the key could not be loaded.
 */
class DeviceKeyCallback(
    private val owner: DeviceDataFetcher,
    private val continuation: Continuation<String?>
) : ICryptographyCallback {
    override fun onFetchKeyPair(keyPair: KeyPairActionResult) {
        when (keyPair) {
            is KeyPairActionResult.Error -> {
                TSLog.e(owner.context, IdoSDKModule, "Error while fetching device key" + keyPair.error)
            }
            is KeyPairActionResult.Success -> {
                val rawKeyPair = keyPair.keyPair
                if (rawKeyPair != null) {
                    TSLog.d(owner.context, IdoSDKModule, "Successfully loaded device key")
                    // The successful key pair is cast to TSRegularKeyPair to read its id. The
                    // early return stops the null resume below from running on the same
                    // continuation, since resuming a continuation twice throws.
                    continuation.resume((rawKeyPair as TSRegularKeyPair).keyId)
                    return
                } else {
                    TSLog.w(owner.context, IdoSDKModule, "Couldn't load device key")
                }
            }
            else -> return
        }
        // Both the Error branch and a Success carrying no key pair fall through to here, so the
        // caller receives null in either case.
        continuation.resume(null)
    }
}
