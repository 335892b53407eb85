/*
 * Completes a journey step: journeyManager.handleResponse turns the held journeyId into the
 * response object that idoSuccess delivers to the callback.
 */
package a

import impl.IdoController

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoServiceResponse

class JourneyIdSuccessReport(
    private val callback: TSIdoCallback<TSIdoServiceResponse>,
    private val sdkService: IdoController,
    private val journeyId: String
) {
    operator fun invoke() {
        callback.idoSuccess(sdkService.journeyManager.handleResponse(journeyId))
    }
}
