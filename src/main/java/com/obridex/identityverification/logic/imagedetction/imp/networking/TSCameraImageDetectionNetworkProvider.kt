/*
 * Runs a camera verification session against a server: start opens the session with the start
 * token and stores the returned user token and session id, which detectCameraImage and checkStatus
 * then send with every upload or status request. Each call turns the network response kind into a
 * TSCameraImageDetectionResponse, and API code 403 always means an invalid session.
 * detectCameraImage emits a capture event on one shared flow before uploading, and a timing result
 * on a second flow when the server returns a body. Unless previous parameters were passed in,
 * uploads and status checks made before a successful start send empty strings as token and session
 * id.
 */
package com.obridex.identityverification.logic.imagedetction.imp.networking

import android.content.Context
import android.graphics.Bitmap
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionResponse
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.toDetectImageFeedback
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.SessionStatus
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.TSSessionStatusRequest
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.TSStartSessionRequest
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.TSUploadImageRequest
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.ts.coresdk.TSNetworkResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.UUID

/**
 * Verification provider that talks to the server. Uploads and status checks use the credentials
 * held in currentUserParameters, which start replaces once a session has begun.
 */
internal class TSCameraImageDetectionNetworkProvider(
    val context: Context,
    private val baseUrl: String?,
    private val startToken: String?,
    previousUserParameters: UserParameters?,
) : TSCameraImageDetectionProvider() {

    /**
     * Each field holds the request type's object itself, not a new instance, so calls below read
     * like instance calls.
     */
    private val startSessionRequest = TSStartSessionRequest
    private val uploadImageRequest = TSUploadImageRequest
    private val checkUploadImagesStatusRequest = TSSessionStatusRequest

    /**
     * Replaced only by a successful start with a non-null body. Until then it holds the caller's
     * previous parameters, or empty strings if there were none.
     */
    private var currentUserParameters = previousUserParameters ?: UserParameters(
        "",
        "",
        ""
    )

    /**
     * Created with default arguments, so there is no replay and no buffer. emit suspends until
     * every current collector has received the value, and a value emitted with no collectors is
     * dropped.
     */
    private val _detectImagerRecaptured =
        MutableSharedFlow<TSSystemStateManager.TSCameraCaptureDetails>()
    /**
     * Read-only view of the flow, so collectors cannot emit into it.
     */
    override var detectImagerRecaptured: SharedFlow<TSSystemStateManager.TSCameraCaptureDetails> =
        _detectImagerRecaptured.asSharedFlow()
    private val _detectImagerRecapturedResult =
        MutableSharedFlow<TSSystemStateManager.TSCameraCaptureResult>()
    override val detectImagerRecapturedResult: SharedFlow<TSSystemStateManager.TSCameraCaptureResult> =
        _detectImagerRecapturedResult.asSharedFlow()

    /**
     * Read through on every access, so it returns the new token and session id once start has
     * succeeded.
     */
    override val userParameters: UserParameters
        get() = currentUserParameters

    override val idvType: IDVType
        get() = IDVType.Verification

    /**
     * Refreshes the config, then opens the session. On a body it returns complete = false with Ok
     * feedback and the server's list of required images.
     */
    override suspend fun start(): TSCameraImageDetectionResponse<UserParameters> {
        // Make sure we have the latest config parameter
        TSIDVConfigManager.getUpdatedConfig(context)

        // A missing baseUrl or startToken is sent as an empty string rather than rejected here.
        val startResult =
            startSessionRequest.startSession(
                context,
                baseUrl ?: "",
                startToken ?: "",
                false
            )

        return when (startResult) {
            is TSNetworkResponse.ApiError -> {
                // Code 403 becomes SessionNotValid. Every other API error code becomes
                // GenericServerError.
                if (startResult.code == NO_SESSION_FOR_START_TOKEN) {
                    TSCameraImageDetectionResponse.Error(
                        TSExternalErrors.SessionNotValid(
                            idvType
                        )
                    )
                } else {
                    TSCameraImageDetectionResponse.Error(
                        TSExternalErrors.GenericServerError(
                            idvType
                        )
                    )
                }
            }

            is TSNetworkResponse.Success -> {
                val body = startResult.body
                val headers = startResult.responseHeaders
                val requestTime = startResult.callTotalTime

                if (body != null) {
                    // Stored before returning so that later uploads and status checks carry this
                    // token and session id. The third field is cleared to null.
                    currentUserParameters = UserParameters(
                        body.userToken,
                        body.sessionID,
                        null,
                    )
                    // The caller gets a separate UserParameters instance with the same values as
                    // the stored one.
                    TSCameraImageDetectionResponse.Success<UserParameters>(
                        false,
                        DetectImageFeedback.Ok,
                        null,
                        body.requiredImages,
                        UserParameters(
                            body.userToken,
                            body.sessionID,
                            null,
                        )
                    )
                } else {
                    // A success status with no body is treated as a server error, and the stored
                    // parameters stay unchanged.
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
                }
            }

            is TSNetworkResponse.TSExternalNetworkError -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }

            is TSNetworkResponse.TSNetworkError -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.NetworkError(idvType))
            }

            is TSNetworkResponse.UnknownError -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }

            // The request can return null, and null is mapped to a generic server error.
            null -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }
        }
    }

    /**
     * cameraProviderResponseTime is compared with System.currentTimeMillis, so it is expected to
     * be an epoch timestamp in milliseconds.
     */
    override suspend fun detectCameraImage(
        image: Bitmap,
        imageType: CameraImageTypes,
        cameraProviderResponseTime: Long
    ): TSCameraImageDetectionResponse<Any?> {
        // Emitted before the upload, so collectors see the capture even when the upload then
        // fails.
        _detectImagerRecaptured.emit(TSSystemStateManager.TSCameraCaptureDetails(imageType))

        // For example, a camera time of 1000 with a current time of 1350 gives 350 ms, which is
        // reported in the capture result.
        val cameraProviderResponseTimeDiff = System.currentTimeMillis() - cameraProviderResponseTime

        // Each upload carries a fresh random UUID string and the fixed format "jpeg". A bitmap
        // that toBase64 cannot encode is sent as an empty string.
        val response =
            uploadImageRequest.uploadImage(
                context,
                baseUrl ?: "",
                currentUserParameters.accessToken ?: "",
                currentUserParameters.sessionId ?: "",
                "jpeg",
                imageType.stringValue,
                image.toBase64() ?: "",
                UUID.randomUUID().toString()
            )

        return when (response) {
            is TSNetworkResponse.ApiError -> {
                // Unlike start, an API error other than 403 returns DetectError with
                // GenericServerError feedback rather than a session-level Error.
                if (response.code == NO_SESSION_FOR_START_TOKEN) {
                    TSCameraImageDetectionResponse.Error(
                        TSExternalErrors.SessionNotValid(
                            idvType
                        )
                    )
                } else {
                    TSCameraImageDetectionResponse.DetectError(
                        DetectImageFeedback.GenericServerError
                    )
                }
            }

            is TSNetworkResponse.Success -> {
                val body = response.body
                val headers = response.responseHeaders
                val requestTime = response.callTotalTime

                if (body != null) {
                    // Only the first header value is used, and only if it is all digits. For
                    // example, ["125"] gives 125, while ["12ms"], a missing header or an empty
                    // list gives 0. An empty string or a number too large for a Long fails
                    // toLongOrNull, which also gives 0.
                    val processingTimeMs =
                        when {
                            headers?.get(X_TS_PROCESSING_TIME_MS) == null -> 0L
                            headers[X_TS_PROCESSING_TIME_MS]!!.isNullOrEmpty() -> 0L
                            headers[X_TS_PROCESSING_TIME_MS]!![0].all { it in '0'..'9' } -> headers[X_TS_PROCESSING_TIME_MS]!![0].toLongOrNull() ?: 0L
                            else -> 0L
                        }

                    // The feedback decides the success flag in the emitted result: only Ok counts
                    // as success.
                    val feedback = body.toDetectImageFeedback()

                    // A result is emitted only on this path. Every other branch returns without
                    // one, so a capture event may have no matching result.
                    _detectImagerRecapturedResult.emit(
                        TSSystemStateManager.TSCameraCaptureResult(
                            imageType,
                            feedback == DetectImageFeedback.Ok,
                            requestTime,
                            processingTimeMs,
                            cameraProviderResponseTimeDiff
                        )
                    )

                    // Passes on the server's completion flag, custom feedback and missing images,
                    // with no extra payload.
                    TSCameraImageDetectionResponse.Success(
                        body.complete,
                        feedback,
                        body.customFeedback,
                        body.missingImages,
                        null
                    )
                } else {
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
                }
            }

            is TSNetworkResponse.TSExternalNetworkError -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }

            is TSNetworkResponse.TSNetworkError -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.NetworkError(idvType))
            }

            is TSNetworkResponse.UnknownError -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }

            null -> {
                TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }
        }
    }

    /**
     * Unlike the other two calls, this is not a suspend function. It maps the response like the
     * others, then promotes a SessionNotValid found inside the session status to an Error.
     */
    override fun checkStatus(): TSCameraImageDetectionResponse<TSSessionStatus> {
        // Set to a generic server error up front, and every branch of the when below assigns its
        // own value.
        var startResult: TSCameraImageDetectionResponse<TSSessionStatus> =
            TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))

        val response = checkUploadImagesStatusRequest.getSessionStatus(
            context,
            baseUrl ?: "",
            currentUserParameters.accessToken ?: "",
            currentUserParameters.sessionId ?: "",
        )

        when (response) {
            is TSNetworkResponse.ApiError -> {
                startResult = if (response.code == NO_SESSION_FOR_START_TOKEN) {
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.SessionNotValid(idvType))
                } else {
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
                }
            }

            is TSNetworkResponse.Success -> {
                val body = response.body
                val headers = response.responseHeaders
                val requestTime = response.callTotalTime
                startResult = if (body != null) {
                    // Any exception thrown while building the success value, for example by
                    // toCompleteSessionStatus, is caught. It becomes null and then falls through
                    // to a GenericServerError.
                    runCatching {
                        TSCameraImageDetectionResponse.Success<TSSessionStatus>(
                            body.status == SessionStatus.Complete,
                            DetectImageFeedback.Ok,
                            null,
                            body.missingImages,
                            body.status.toCompleteSessionStatus(body.recaptureReason)
                        )
                    }.getOrElse {
                        null
                    }
                        ?: TSCameraImageDetectionResponse.Error(
                            TSExternalErrors.GenericServerError(idvType)
                        )
                } else {
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
                }
            }

            is TSNetworkResponse.TSExternalNetworkError -> {
                startResult =
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }

            is TSNetworkResponse.TSNetworkError -> {
                startResult =
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.NetworkError(idvType))
            }

            is TSNetworkResponse.UnknownError -> {
                startResult =
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }

            null -> {
                startResult =
                    TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            }
        }

        // A status of Error that wraps SessionNotValid is turned into a top-level Error, so an
        // invalid session looks the same whether it came from an HTTP 403 or from the status body.
        // Every other wrapped error keeps the Success with the error left in extra.
        if (startResult is TSCameraImageDetectionResponse.Success) {
            if (startResult.extra is TSSessionStatus.Error) {
                val error = (startResult.extra as TSSessionStatus.Error).error
                startResult = when (error) {
                    is TSExternalErrors.CameraPermissionRequired -> startResult
                    is TSExternalErrors.GenericServerError ->
                        startResult

                    is TSExternalErrors.NetworkError -> startResult
                    is TSExternalErrors.SdkDisabled -> startResult
                    is TSExternalErrors.SdkNotInitialized -> startResult
                    is TSExternalErrors.SessionNotValid -> {
                        TSCameraImageDetectionResponse.Error(
                            TSExternalErrors.SessionNotValid(idvType)
                        )
                    }

                    is TSExternalErrors.VerificationStatusError -> startResult
                }
            }
        }

        return startResult
    }

    companion object {
        /**
         * Looked up with this exact lower-case key in the response header map.
         */
        const val X_TS_PROCESSING_TIME_MS = "x-ts-processing-time-ms"
        /**
         * HTTP 403 is checked on all three requests, not only on start, and always maps to
         * SessionNotValid.
         */
        const val NO_SESSION_FOR_START_TOKEN = 403
    }
}
