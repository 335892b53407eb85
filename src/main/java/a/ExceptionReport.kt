/*
 * Reports a caught Throwable to the callback as a DeviceRegistrationError, passing the Throwable
 * itself along.
 */
package a

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse

class ExceptionReport(private val callback: TSIdoCallback<TSIdoServiceResponse>, private val error: Throwable) {
    operator fun invoke() {
        callback.idoError(
            TSIdoSdkError(
                TSIdoErrorCode.DeviceRegistrationError,
                error.message ?: error.toString(),
                error
            )
        )
    }
}
