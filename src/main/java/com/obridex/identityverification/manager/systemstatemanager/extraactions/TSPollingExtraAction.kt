/*
 * Polls the camera image detection provider for the session status at a fixed pace, waits while
 * the app's activities are paused, and turns the last answer into a TSPollingExtraActionResponse.
 * Registered as activity lifecycle callbacks, onActivityPaused swaps in a fresh unfinished
 * deferred and onActivityResumed completes it, and poll awaits that deferred before the first
 * check and between checks. Registration begins in the constructor and ends when start finishes,
 * whether it returns or throws.
 */
package com.obridex.identityverification.manager.systemstatemanager.extraactions

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionResponse
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.toIDVType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlin.math.max

internal class TSPollingExtraAction(
    private val application: Application,
    comeFrom: TSSystemVerifyState.ComeFrom,
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider
) : Application.ActivityLifecycleCallbacks {

    /**
     * Not reset between start calls, so a later start continues counting where the last one
     * stopped.
     */
    private var pollingCount = 0
    private val idvType = comeFrom.toIDVType()
    private val intervalMS = 1_000
    private val maxPeriodMS = 120_000
    /**
     * 120_000 / 1_000 gives 120 checks, about two minutes at one check per second.
     */
    private val maxPollingCount = maxPeriodMS / intervalMS
    /**
     * Completed in init so the first poll does not wait; replaced by an unfinished one on each
     * pause.
     */
    private var deferredUntilBackToForeground: CompletableDeferred<Unit> = CompletableDeferred()
    /**
     * True from the outset because init has already registered the callbacks.
     */
    private var isCallbacksRegistered = true

    init {
        application.registerActivityLifecycleCallbacks(this)
        deferredUntilBackToForeground.complete(Unit)
    }

    /**
     * Polls the session status once every [intervalMS] until it is completed, a recapture is
     * requested, or [maxPollingCount] polls have passed. Polling waits while the app is in the
     * background. Without any response a [TSExternalErrors.GenericServerError] is returned.
     */
    suspend fun start(): TSPollingExtraActionResponse {
        if (!isCallbacksRegistered) {
            application.registerActivityLifecycleCallbacks(this)
            isCallbacksRegistered = true
        }
        return try {
            poll()
        } finally {
            // Runs on return, exception or cancellation, so the Application does not keep this
            // object registered after polling ends.
            application.unregisterActivityLifecycleCallbacks(this)
            isCallbacksRegistered = false
        }
    }

    private suspend fun poll(): TSPollingExtraActionResponse {

        var pollingExtraActionResponse: TSPollingExtraActionResponse? = null

        // Skips every check when an earlier start already used up the count, leaving the response
        // null.
        if (pollingCount < maxPollingCount) {

            deferredUntilBackToForeground.await()

            do {
                val startTime = System.currentTimeMillis()

                // Provider failures and error statuses become GenericServerError responses, while
                // a response type not matched here leaves the result null.
                pollingExtraActionResponse = when (val response = cameraImageDetectionProvider.checkStatus()) {
                    is TSCameraImageDetectionResponse.DetectError ->
                        response.detectErrorOnPolling()

                    is TSCameraImageDetectionResponse.Error ->
                        detectExternalErrorOnPolling()

                    is TSCameraImageDetectionResponse.Success ->
                        response.extra.completePollingSuccess()

                    else -> null
                }

                // Only Completed and Recapture stop the loop; pending, capturing, processing, user
                // cancel and every error response lead to another check, so when the limit runs
                // out the last check's result is returned.
                val isFinished = pollingExtraActionResponse?.identityVerificationStatus.let {
                    it is PollingCompleteResult.Completed || it is PollingCompleteResult.Recapture
                }

                if (isFinished.not()) {
                    pollingCount++
                    val deltaTime = System.currentTimeMillis() - startTime
                    // Keeps checks about one interval apart by subtracting the check's own
                    // duration: a 300 ms check gives a 700 ms delay, and a 1,500 ms check gives
                    // -500, clamped to 0.
                    val remainingInterval: Long = intervalMS - deltaTime

                    delay(max(0L, remainingInterval))
                }

            } while (pollingCount < maxPollingCount && isFinished.not().apply {
                    if (this) {
                        deferredUntilBackToForeground.await()
                    }
                })
        }
        // Null here means no check ran or the last response type was unmatched.
        return pollingExtraActionResponse
            ?: TSPollingExtraActionResponse(
                null,
                TSExternalErrors.GenericServerError(idvType)
            )
    }


    interface PollingCompleteResult {
        object Pending : PollingCompleteResult
        object Capturing : PollingCompleteResult
        object Processing : PollingCompleteResult
        object CanceledSessionByUser : PollingCompleteResult

        data class Recapture(val recaptureReason: TSRecaptureReason?) : PollingCompleteResult
        object Completed : PollingCompleteResult
    }

    private fun TSCameraImageDetectionResponse.DetectError.detectErrorOnPolling(): TSPollingExtraActionResponse {
        return TSPollingExtraActionResponse(
            null,
            TSExternalErrors.GenericServerError(idvType)
        )
    }

    private fun detectExternalErrorOnPolling(): TSPollingExtraActionResponse {
        return TSPollingExtraActionResponse(
            null,
            TSExternalErrors.GenericServerError(idvType)
        )
    }

    /**
     * A null status, or any status type not listed below, maps to a GenericServerError.
     */
    private fun TSSessionStatus?.completePollingSuccess(): TSPollingExtraActionResponse {
        return when (this) {
            is TSSessionStatus.Pending -> TSPollingExtraActionResponse(
                PollingCompleteResult.Pending,
                null
            )

            is TSSessionStatus.Capturing -> TSPollingExtraActionResponse(
                PollingCompleteResult.Capturing,
                null
            )

            is TSSessionStatus.Processing -> TSPollingExtraActionResponse(
                PollingCompleteResult.Processing,
                null
            )

            is TSSessionStatus.Completed -> TSPollingExtraActionResponse(
                PollingCompleteResult.Completed,
                null
            )

            is TSSessionStatus.Recapture -> TSPollingExtraActionResponse(
                PollingCompleteResult.Recapture(this.recaptureReason),
                null
            )

            is TSSessionStatus.Error -> TSPollingExtraActionResponse(
                null,
                TSExternalErrors.GenericServerError(idvType)
            )

            is TSSessionStatus.CanceledSessionByUser -> {
                TSPollingExtraActionResponse(
                    PollingCompleteResult.CanceledSessionByUser,
                    null
                )
            }

            else -> TSPollingExtraActionResponse(null, TSExternalErrors.GenericServerError(idvType))
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Completing an already completed deferred has no effect, so repeated resumes change
        // nothing.
        deferredUntilBackToForeground.complete(Unit)
    }

    override fun onActivityPaused(activity: Activity) {
        // The new deferred makes the next await in poll suspend; a check already in progress is
        // not interrupted.
        deferredUntilBackToForeground = CompletableDeferred()
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    /**
     * The mapping in this class always sets exactly one of the two fields: a polling result or an
     * external error.
     */
    data class TSPollingExtraActionResponse(
        val identityVerificationStatus: PollingCompleteResult?,
        val ExternalErrors: TSExternalErrors?
    )
}
