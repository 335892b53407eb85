/*
 * Adapts an untyped SDK callback to a typed service-response callback. Successes are handed to the
 * controller's dispatchSuccessResponse, errors are forwarded on the main thread, and instructions
 * are dropped.
 */
package ido

import impl.IdoController

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoInstruction
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JourneyResponseCallback(
    val controller: IdoController,
    val callback: TSIdoCallback<TSIdoServiceResponse>) : TSIdoCallback<Any?> {
    // Instructions are ignored.
    override fun idoInstruction(instruction: TSIdoInstruction) {
    }

    override fun idoSuccess(result: Any?) {
        // Unchecked cast: a null result, or any non-TSIdoServiceResponse result, throws here
        // before reaching the controller.
        controller.dispatchSuccessResponse(result as TSIdoServiceResponse, callback)
    }

    override fun idoError(error: TSIdoSdkError) {
        CoroutineScope(Dispatchers.Main).launch {
            callback.idoError(error)
        }
    }
}
