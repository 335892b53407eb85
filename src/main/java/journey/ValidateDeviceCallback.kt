/*
 * Handles the device key fetch for a device-validation step and passes the outcome on through the
 * controller. When both a key and a device challenge from the journey manager are present,
 * controller.signRequest is called with the option id and the app callback; otherwise the app
 * callback receives an idoError. A failure to load the key reports DeviceValidationError, while a
 * missing challenge reports InternalError. Every error path logs first and then posts idoError on
 * the main dispatcher, so the app sees errors on the main thread.
 */
package journey

import impl.IdoController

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

/**
 * Validate Device Callback
 */
class ValidateDeviceCallback(
    private val controller: IdoController,
    private val callback: TSIdoCallback<TSIdoServiceResponse>,
    private val clientResponseOptionId: String
) : ICryptographyCallback {

    /**
     * Sign the device validation challenge with the fetched device key
     *
     * @param result contains the result of the device key fetch which either can be an error or the key
     */
    override fun onFetchKeyPair(result: KeyPairActionResult) {
        when (result) {
            is KeyPairActionResult.Error -> {
                TSLog.e(
                    controller.context,
                    IdoSDKModule,
                    "Failed to load device key pair for device validation${result.error}"
                )

                // Each error is delivered through a new CoroutineScope on Dispatchers.Main, so
                // onFetchKeyPair returns at once and the app callback runs later on the main
                // thread, whatever thread the fetch result arrives on.
                CoroutineScope(Dispatchers.Main).launch {
                    callback.idoError(
                        TSIdoSdkError(
                            TSIdoErrorCode.DeviceValidationError,
                            result.error.toString()
                        )
                    )
                }
            }

            is KeyPairActionResult.Success -> {
                val keyPair = result.keyPair
                // A Success can still carry a null key; that case is treated as a load failure
                // with DeviceValidationError, not as a success.
                if (keyPair != null) {
                    TSLog.d(
                        controller.context,
                        IdoSDKModule,
                        "Successfully loaded device key for device validation"
                    )
                    // The value signed here comes from the journey manager's state; the
                    // client response option id is handed to signRequest alongside it.
                    val challengeToValidate = controller.journeyManager.getDeviceChallenge()

                    // signRequest runs only when a challenge is present; when getDeviceChallenge
                    // returns null the flow ends with an InternalError instead, since there is
                    // nothing to sign.
                    challengeToValidate?.let {
                        controller.signRequest(keyPair as TSRegularKeyPair, it, clientResponseOptionId, callback)
                    } ?: run {
                        TSLog.e(controller.context, IdoSDKModule, "Challenge for device validation is null.")
                        CoroutineScope(Dispatchers.Main).launch {
                            callback.idoError(
                                TSIdoSdkError(
                                    TSIdoErrorCode.InternalError,
                                    "Challenge for device validation is null."
                                )
                            )
                        }
                    }
                } else {
                    TSLog.w(
                        controller.context,
                        IdoSDKModule,
                        "Couldn't load device key for device validation"
                    )

                    CoroutineScope(Dispatchers.Main).launch {
                        callback.idoError(
                            TSIdoSdkError(
                                TSIdoErrorCode.DeviceValidationError,
                                "Couldn't load device key for device validation"
                            )
                        )
                    }
                }
            }
        }
    }
}
