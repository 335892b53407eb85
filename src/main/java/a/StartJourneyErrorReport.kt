/*
 * Reports a StartJourneyResponse to the callback as an InternalError whose text is taken straight
 * from the response's error_message field. As with the other report classes, invoke is an
 * operator, so an instance is called like a function.
 */
package a

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse
import com.obridex.idosdk.network.startjourney.StartJourneyResponse

class StartJourneyErrorReport(
    private val callback: TSIdoCallback<TSIdoServiceResponse>,
    private val response: StartJourneyResponse
) {
    operator fun invoke() {
        callback.idoError(
            TSIdoSdkError(
                TSIdoErrorCode.InternalError,
                response.error_message
            )
        )
    }
}
