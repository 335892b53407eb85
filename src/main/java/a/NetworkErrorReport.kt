/*
 * Reports a NetworkError to the callback, carrying the message given at construction.
 */
package a

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse

class NetworkErrorReport(
    private val callback: TSIdoCallback<TSIdoServiceResponse>,
    private val message: String?
) {
    operator fun invoke() {
        callback.idoError(
            TSIdoSdkError(
                TSIdoErrorCode.NetworkError,
                message ?: "Network error occurred"
            )
        )
    }
}
