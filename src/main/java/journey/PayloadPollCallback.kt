package journey

import impl.IdoController

import com.obridex.idosdk.IdoJourneyProcessor
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse
import com.obridex.idosdk.network.poll.PollServerProvider
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Payload poll callback
 *
 * @property clientResponseOptionId the client response option being answered
 * @property payload payload
 * @property callback ido callback that receives the result of the polling
 */
class PayloadPollCallback(
    private val controller: IdoController,
    private val clientResponseOptionId: String,
    private val payload: Any?,
    private val callback: TSIdoCallback<TSIdoServiceResponse>
) : PollServerProvider.PollCallback {
    /**
     * On the response from the polling
     *
     * @param payload polled response
     */
    override fun onSuccess(payload: String?) {
        val state = controller.journeyManager
        val pollStartJourneyResponse = IdoJourneyProcessor.parseStartJourneyResponse(payload)

        // A missing data object or a missing change_detected counts as no change.
        if (pollStartJourneyResponse.data?.change_detected == true) {
            // this.payload is the payload given at construction, not the polled string parameter
            // that shadows it.
            controller.sendAssertPayload(clientResponseOptionId, this.payload, callback)
        } else {
            //Notify app implementor
            CoroutineScope(Dispatchers.Main).launch {
                // This is read inside the launched coroutine, so it reflects state when the
                // coroutine runs, not when polling finished.
                val response = controller.journeyManager.lastResponse

                // Without a stored response there is nothing to return, so the app gets
                // InternalError.
                if (response != null) {
                    controller.dispatchSuccessResponse(response, callback)
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.idoError(
                            TSIdoSdkError(
                                TSIdoErrorCode.InternalError,
                                "Could not return ido service response"
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * On polling failure
     *
     * @param responseCode response code
     * @param errorMessage error message
     */
    override fun onError(responseCode: Int?, errorMessage: String?) {
        TSLog.e(
            controller.context,
            IdoSDKModule,
            "Error while polling: $errorMessage"
        )

        // Turning the response code, which may be null, into the app-facing result is left to
        // handleServiceResponseCode.
        controller.handleServiceResponseCode(
            responseCode,
            errorMessage,
            callback
        )
    }
}
