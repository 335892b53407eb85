package a

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse

/** Reports the throwable to the callback as an internal SDK error. */
internal fun reportInternalError(callback: TSIdoCallback<TSIdoServiceResponse>, e: Throwable) {
    // Falls back to toString() when the throwable has no message, so the error text is never null.
    callback.idoError(TSIdoSdkError(TSIdoErrorCode.InternalError, e.message ?: e.toString(), e))
}
