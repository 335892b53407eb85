/*
 * Continues device registration once the device key pair has been fetched. A found pair becomes a
 * DeviceKey, which is wrapped in DeviceRegisterInput and sent through sendAssertPayload for the
 * given client response option, with the caller's callback passed along for the result. A missing
 * pair or a fetch error ends registration by reporting DeviceRegistrationError to that same
 * callback instead.
 */
package a

import impl.IdoController

import com.obridex.idosdk.DeviceKey
import com.obridex.idosdk.DeviceRegisterInput
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.ICryptographyCallback
import com.ts.coresdk.crypto.api.KeyPairActionResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceRegistrationKeyCallback(
    private val sdkService: IdoController,
    private val callback: TSIdoCallback<TSIdoServiceResponse>,
    private val clientResponseOptionId: String
) : ICryptographyCallback {

    override fun onFetchKeyPair(result: KeyPairActionResult) {
        when (result) {
            is KeyPairActionResult.Success -> {

                // A Success with no key pair is treated as a failure, since there is no key to
                // register.
                result.keyPair?.let { fetchedKeyPair ->
                    // Key pair found
                    TSLog.d(
                        sdkService.context,
                        IdoSDKModule,
                        "Successfully loaded device key for device registration"
                    )
                    val keyPair = fetchedKeyPair as TSRegularKeyPair
                    val deviceKey =
                        DeviceKey(keyPair.keyId, keyPair.publicKeyData)
                    // This runs on whichever thread delivered the fetch result; unlike the two
                    // error paths, it is not moved to the main dispatcher.
                    sdkService.sendAssertPayload(
                        clientResponseOptionId,
                        DeviceRegisterInput(deviceKey),
                        callback
                    )
                } ?: run {
                    // Key pair not found
                    TSLog.w(sdkService.context, IdoSDKModule, "Couldn't load device key")
                    // Errors go out on Dispatchers.Main through a new scope that is not kept, so
                    // the callback's error handling runs on the main thread whatever thread the
                    // cryptography layer used.
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.idoError(
                            TSIdoSdkError(
                                TSIdoErrorCode.DeviceRegistrationError,
                                "Couldn't load device key for device registration"
                            )
                        )
                    }
                }

            }
            is KeyPairActionResult.Error -> {
                val error = result.error
                TSLog.e(sdkService.context, IdoSDKModule,
                    "Failed to load device key pair for device registration" + error
                )
                CoroutineScope(Dispatchers.Main).launch {
                    // Here the error text is error.toString(), while the log line above appends
                    // the same error after a fixed prefix.
                    callback.idoError(TSIdoSdkError(
                        TSIdoErrorCode.DeviceRegistrationError,
                        error.toString()
                    ))
                }
            }
        }
    }
}
