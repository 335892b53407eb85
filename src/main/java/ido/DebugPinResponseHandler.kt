/*
 * Turns the debug-pin server reply into one callback result, always delivered on the main thread.
 * A successful reply is parsed as a start-journey response and its debug_pin goes to idoSuccess. A
 * missing pin, or any exception while parsing, becomes an InternalError. A transport failure
 * becomes a NetworkError carrying the server's message.
 */
package ido

import impl.IdoController

import com.obridex.idosdk.IdoJourneyProcessor
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.network.debugpin.GetDebugPinServerProvider
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DebugPinResponseHandler(
    val holder: IdoController,
    val callback: TSIdoCallback<String>) : GetDebugPinServerProvider.StringResultCallback {
    override fun onSuccess(resp: String?) {
        val context = holder.context
        TSLog.d(context, IdoSDKModule, "Received debug pin response")
        try {
            val journeyManager = holder.journeyManager
            val resObj = IdoJourneyProcessor.parseStartJourneyResponse(resp)
            val data = resObj.data
            val debugPin = data?.debug_pin
            // A reply that parses but has no data or no debug_pin takes the else branch rather
            // than throwing.
            if (debugPin != null) {
                // Each outcome launches a new coroutine on Dispatchers.Main, so the callback runs
                // on the main thread whichever thread called onSuccess.
                CoroutineScope(Dispatchers.Main).launch {
                    callback.idoSuccess(debugPin)
                }
            } else {
                TSLog.e(context, IdoSDKModule, "Failed to get debug pin")
                CoroutineScope(Dispatchers.Main).launch {
                    callback.idoError(TSIdoSdkError(TSIdoErrorCode.InternalError,
                        "Could not get debug pin"))
                }
            }
        } catch (t: Throwable) {
            TSLog.e(context, IdoSDKModule, "Failed to get debug pin", t)
            CoroutineScope(Dispatchers.Main).launch {
                callback.idoError(TSIdoSdkError(TSIdoErrorCode.InternalError,
                    "Could not get debug pin"))
            }
        }

    }

    override fun onFailure(error: String?) {
        val context = holder.context
        // A null error is logged with a placeholder suffix and reported with a generic message
        // instead.
        TSLog.e(context, IdoSDKModule, "Couldn't get debug pin error " + (error?:" in comm"))
        CoroutineScope(Dispatchers.Main).launch {
            callback.idoError(TSIdoSdkError(TSIdoErrorCode.NetworkError, error ?: "Could not get debug pin"))
        }
    }
}
