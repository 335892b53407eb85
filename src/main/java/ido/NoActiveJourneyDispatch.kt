/*
 * Reports a NoActiveJourney error to a debug-pin callback, running on the calling coroutine's
 * dispatcher.
 */
package ido

import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoSdkError

internal suspend fun dispatchNoActiveJourney(callback: TSIdoCallback<String>) {
    callback.idoError(TSIdoSdkError(TSIdoErrorCode.NoActiveJourney,
        "Error occurred while trying to generate debug pin since no journey is active."))
}
