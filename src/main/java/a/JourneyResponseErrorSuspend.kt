/*
 * Reports a fixed InternalError to the callback when a journey response cannot be processed; the
 * message is constant and no cause is attached.
 */
package a

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse

class JourneyResponseErrorSuspend(private val callback: TSIdoCallback<TSIdoServiceResponse>) {
    operator fun invoke() {
        callback.idoError(
            TSIdoSdkError(
                TSIdoErrorCode.InternalError,
                "Could not process journey response"
            )
        )
    }
}
