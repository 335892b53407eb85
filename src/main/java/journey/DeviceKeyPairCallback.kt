/*
 * Turns a callback-style device key-pair fetch into a coroutine result. The fetch reports to
 * onFetchKeyPair, which resumes the stored continuation once: with the key on success, or with an
 * exception otherwise. An error result and a success carrying a null key both end in
 * resumeWithException. So despite the nullable type parameter, the suspended caller only ever gets
 * a non-null TSRegularKeyPair or a thrown Exception.
 */
package journey

import impl.IdoController

import com.obridex.idosdk.IdoSDKModule
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeviceKeyPairCallback(
    private val controller: IdoController,
    private val continuation: Continuation<TSRegularKeyPair?>
) : ICryptographyCallback {
    /**
     * Fetch device keypair function value
     *
     * @param result contains the result of the device key fetch which either can be an error or the key
     */
    override fun onFetchKeyPair(result: KeyPairActionResult) {
        when (result) {
            is KeyPairActionResult.Error -> {
                TSLog.e(
                    controller.context,
                    IdoSDKModule,
                    "Failed to load device key pair${result.error}"
                )
                // The error is wrapped by its string form, so the suspended caller receives a
                // plain Exception rather than the original error object.
                continuation.resumeWithException(Exception(result.error.toString()))
            }

            is KeyPairActionResult.Success -> {
                val keyPair = result.keyPair
                if (keyPair != null) {
                    TSLog.d(
                        controller.context,
                        IdoSDKModule,
                        "Successfully loaded device key"
                    )
                    continuation.resume(keyPair as TSRegularKeyPair)
                } else {
                    val errorMsg = "Couldn't load device key, key is null"
                    TSLog.w(
                        controller.context,
                        IdoSDKModule,
                        errorMsg
                    )
                    continuation.resumeWithException(Exception(errorMsg))
                }
            }
        }
    }
}
