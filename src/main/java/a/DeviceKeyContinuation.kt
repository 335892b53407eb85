/*
 * Adapts a callback-based key pair fetch to a suspending caller: onFetchKeyPair resumes the held
 * Continuation with a DeviceKey built from the fetched pair, or with null when the pair is absent
 * or the fetch fails, logging each outcome through TSLog.
 */
package a

import impl.IdoController

import com.obridex.idosdk.DeviceKey
import com.obridex.idosdk.IdoSDKModule
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DeviceKeyContinuation(
    private val sdkService: IdoController,
    private val continuation: Continuation<DeviceKey?>
) : ICryptographyCallback {

    override fun onFetchKeyPair(result: KeyPairActionResult) {
        when (result) {
            is KeyPairActionResult.Success -> {

                // A Success without a key pair resumes with null, just like an Error, so the
                // suspended caller only ever sees a key or null.
                result.keyPair?.let { fetchedKeyPair ->
                    // Key pair found
                    TSLog.d(sdkService.context, IdoSDKModule, 
                        "Successfully loaded device key"
                    )
                    // Only a TSRegularKeyPair exposes the keyId and publicKeyData read here; any
                    // other KeyPair type makes this cast throw ClassCastException.
                    val keyPair = fetchedKeyPair as TSRegularKeyPair
                    val deviceKey =
                        DeviceKey(keyPair.keyId, keyPair.publicKeyData)
                    continuation.resume(deviceKey)
                } ?: run {
                    // Key pair not found
                    TSLog.w(sdkService.context, IdoSDKModule,
                        "Couldn't load device key"
                    )
                    continuation.resume(null)
                }

            }
            is KeyPairActionResult.Error -> {
                val error = result.error
                TSLog.e(sdkService.context, IdoSDKModule, 
                    "Error while fetching device key" + error
                )
                continuation.resume(null)
            }
        }
    }
}
