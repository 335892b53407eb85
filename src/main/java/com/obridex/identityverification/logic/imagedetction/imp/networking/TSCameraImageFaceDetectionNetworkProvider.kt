/*
 * Runs a face-authentication session against a server by opening a session, uploading selfie
 * images and polling the session status. Each step turns a TSNetworkResponse variant into a
 * TSCameraImageDetectionResponse, and failures carry a TSExternalErrors value tagged with idvType.
 * start has to succeed before the other calls because it replaces currentUserParameters with the
 * server-issued token, which detectCameraImage and checkStatus send as authorization.
 * detectCameraImage also reports each capture on two shared flows: the capture details before the
 * upload, and the result after a parsed reply. Two private extension functions turn upload
 * feedback strings and polled status values into the SDK's own types.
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
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.faceAuth.TSAddFaceAuthImageSessionRequest
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.faceAuth.TSSessionFaceAuthStatusRequest
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.faceAuth.TSStartFaceAuthSessionRequest
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.ts.coresdk.TSNetworkResponse

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Face-authentication provider backed by network calls. start opens the session and stores its
 * token in currentUserParameters, detectCameraImage uploads one image per call, and checkStatus
 * polls the session.
 */
internal class TSCameraImageFaceDetectionNetworkProvider(
    val context: Context,
    private val baseUrl: String?,
    private val startToken: String?,
    private val deviceSessionId: String?,
    previousUserParameters: UserParameters?,
) : TSCameraImageDetectionProvider() {

    /**
     * Refers to TSStartFaceAuthSessionRequest directly, without constructing anything. Only start
     * calls it.
     */
    private val startFaceAuthSessionRequest = TSStartFaceAuthSessionRequest

    /**
     * Only detectCameraImage uses this, with one addImageToAuthSession call per captured image.
     */
    private val addFaceImageRequest = TSAddFaceAuthImageSessionRequest

    /**
     * Only checkStatus uses this, to poll the session.
     */
    private val checkAddFaceImagesStatusRequest = TSSessionFaceAuthStatusRequest

    /**
     * With no previous parameters, all three constructor arguments are empty strings. Any upload
     * or status check made before start succeeds then sends an empty authorization and an empty
     * device session id.
     */
    private var currentUserParameters = previousUserParameters ?: UserParameters("", "", "")

    /**
     * No replay or buffer is configured. emit suspends until every current collector has taken the
     * value, and a value emitted with no collectors is dropped.
     */
    private val _detectImagerRecaptured =
        MutableSharedFlow<TSSystemStateManager.TSCameraCaptureDetails>()
    /**
     * Read-only view of the flow. Collectors get one TSCameraCaptureDetails for each
     * detectCameraImage call, before its upload begins.
     */
    override var detectImagerRecaptured: SharedFlow<TSSystemStateManager.TSCameraCaptureDetails> =
        _detectImagerRecaptured.asSharedFlow()
    /**
     * Only a Success reply that has a body produces a value here. Error and ApiError replies, and
     * an empty body, emit nothing.
     */
    private val _detectImagerRecapturedResult =
        MutableSharedFlow<TSSystemStateManager.TSCameraCaptureResult>()
    override val detectImagerRecapturedResult = _detectImagerRecapturedResult.asSharedFlow()

    /**
     * The getter reads the field on every access, so callers see the token stored by start rather
     * than the value from construction.
     */
    override val userParameters get() = currentUserParameters

    override val idvType: IDVType
        get() = IDVType.FaceAuthentication

    /**
     * Refreshes the config, then opens the session with baseUrl and deviceSessionId, using empty
     * strings for nulls. Error mapping: external and unknown errors become GenericServerError,
     * network errors become NetworkError, and ApiError is decided by its code.
     */
    override suspend fun start(): TSCameraImageDetectionResponse<UserParameters> {
        TSIDVConfigManager.getUpdatedConfig(context)
        return when (
            val response = startFaceAuthSessionRequest.startAuthSession(
                context,
                baseUrl ?: "",
                deviceSessionId ?: "",
            )
        ) {
            is TSNetworkResponse.TSExternalNetworkError -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )

            is TSNetworkResponse.TSNetworkError -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.NetworkError(idvType),
            )

            is TSNetworkResponse.UnknownError -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )

            is TSNetworkResponse.ApiError -> when (response.code) {
                // For example, an ApiError with code 403 becomes SessionNotValid, while a code of
                // 500 falls to the else branch as GenericServerError.
                NO_SESSION_FOR_START_TOKEN -> TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.SessionNotValid(idvType),
                )

                else -> TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.GenericServerError(idvType),
                )
            }

            is TSNetworkResponse.Success -> response.body?.let { startResponse ->
                currentUserParameters = UserParameters(
                    accessToken = startResponse.token,
                    sessionId = startResponse.sessionId,
                    deviceSessionId = deviceSessionId,
                )
                // The returned parameters carry empty accessToken and userSessionId. The token and
                // session id from the start response are kept only in currentUserParameters, which
                // detectCameraImage and checkStatus read.
                TSCameraImageDetectionResponse.Success<UserParameters>(
                    completed = false,
                    uploadImageFeedback = DetectImageFeedback.Ok,
                    customFeedback = null,
                    missingImages = listOf(
                        CameraImageTypes.Selfie,
                    ),
                    extra = UserParameters(
                        accessToken = "",
                        sessionId = "",
                        deviceSessionId = deviceSessionId,
                    ),
                )
            } ?: TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )
            // The request can also return null, which is treated like a server error. A Success
            // without a body gets the same result through the elvis above.
            null -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )
        }
    }

    /**
     * imageType only goes into the emitted details and result. The upload always sends
     * imageTypePath "jpeg", whatever type is passed.
     */
    override suspend fun detectCameraImage(
        image: Bitmap,
        imageType: CameraImageTypes,
        cameraProviderResponseTime: Long,
    ): TSCameraImageDetectionResponse<Any?> {
        // Emitted before the network call, so collectors learn of the capture even when the upload
        // then fails.
        _detectImagerRecaptured.emit(
            TSSystemStateManager.TSCameraCaptureDetails(
                imageType,
            ),
        )

        // Both values come from currentUserParameters, so they are only the server-issued values
        // after start has succeeded.
        val accessToken = currentUserParameters.accessToken ?: ""
        // This local shadows the constructor's deviceSessionId. When previousUserParameters was
        // supplied and start has not yet run, the value from those parameters is sent instead.
        val deviceSessionId = currentUserParameters.deviceSessionId ?: ""
        // This shadows the Bitmap parameter. If toBase64 returns null, an empty string is uploaded
        // rather than the call failing here.
        val image = image.toBase64() ?: ""
        return when (
            val detectImageResponse = addFaceImageRequest.addImageToAuthSession(
                context = context,
                baseUrl = baseUrl ?: "",
                authorization = accessToken,
                deviceSessionId = deviceSessionId,
                imageTypePath = "jpeg",
                base64Image = image,
            )
        ) {
            is TSNetworkResponse.Success -> {
                // A Success with no body returns GenericServerError through the elvis below and
                // emits no capture result.
                detectImageResponse.body?.let { response ->
                    val detectImageFeedback = response.toDetectImageFeedback()
                    // Capture timings are not tracked for face authentication
                    _detectImagerRecapturedResult.emit(
                        TSSystemStateManager.TSCameraCaptureResult(
                            cameraImageType = imageType,
                            processSuccess = detectImageFeedback == DetectImageFeedback.Ok,
                            requestTotalTime = 0L,
                            requestProcessingTime = 0L,
                            requestBuildTime = 0L,
                        ),
                    )
                    // completed is true only for "ok" feedback. For example, "multiple_faces"
                    // still yields a Success response, but with completed false and feedback
                    // Error("Multiple faces"), so callers must inspect uploadImageFeedback.
                    return TSCameraImageDetectionResponse.Success(
                        completed = detectImageFeedback == DetectImageFeedback.Ok,
                        uploadImageFeedback = detectImageFeedback,
                        customFeedback = null,
                        missingImages = emptyList(),
                        extra = null,
                    )
                } ?: return TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.GenericServerError(idvType),
                )
            }

            is TSNetworkResponse.ApiError -> return TSCameraImageDetectionResponse.DetectError(
                DetectImageFeedback.GenericServerError,
            )
            is TSNetworkResponse.UnknownError -> return TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )

            is TSNetworkResponse.TSExternalNetworkError -> return TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )
            is TSNetworkResponse.TSNetworkError -> return TSCameraImageDetectionResponse.Error(
                TSExternalErrors.NetworkError(idvType),
            )
            // Unlike start and checkStatus, this method does not treat code 403 specially. Every
            // ApiError here becomes DetectError(GenericServerError) instead of a session error.
            null -> return TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )
        }
    }

    /**
     * Not suspending, unlike start and detectCameraImage. It polls with the token and device
     * session id held in currentUserParameters, so its result reflects the session opened by
     * start.
     */
    override fun checkStatus(): TSCameraImageDetectionResponse<TSSessionStatus> {
        val accessToken = currentUserParameters.accessToken ?: ""
        return when (
            val checkStatusResponse = checkAddFaceImagesStatusRequest.getAuthSessionStatus(
                context = context,
                baseUrl = baseUrl ?: "",
                authorization = accessToken,
                deviceSessionId = currentUserParameters.deviceSessionId ?: "",
            )
        ) {

            is TSNetworkResponse.Success -> checkStatusResponse.body?.let { status ->

                runCatching {
                    // runCatching turns any exception thrown while building this response,
                    // including one from the status mapping, into null. The elvis after the let
                    // then turns that null into GenericServerError.
                    TSCameraImageDetectionResponse.Success<TSSessionStatus>(
                        completed = status.status == TSSessionFaceAuthStatusRequest.Status.Complete,
                        uploadImageFeedback = DetectImageFeedback.Ok,
                        customFeedback = null,
                        missingImages = emptyList(),
                        extra = status.status.toCompleteSessionStatus(),
                    )
                }.getOrNull()
            } ?: TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            is TSNetworkResponse.ApiError -> when (checkStatusResponse.code) {
                // Same 403 handling as in start, so an expired or unknown session is reported as
                // SessionNotValid while polling.
                NO_SESSION_FOR_START_TOKEN -> TSCameraImageDetectionResponse.Error<TSSessionStatus>(
                    TSExternalErrors.SessionNotValid(idvType),
                )

                else -> TSCameraImageDetectionResponse.Error<TSSessionStatus>(
                    TSExternalErrors.GenericServerError(idvType),
                )
            }

            // A null reply, like an UnknownError or an external network error, is reported as
            // GenericServerError. Only TSNetworkError maps to NetworkError.
            null -> TSCameraImageDetectionResponse.Error(TSExternalErrors.GenericServerError(idvType))
            is TSNetworkResponse.UnknownError -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )
            is TSNetworkResponse.TSExternalNetworkError -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.GenericServerError(idvType),
            )
            is TSNetworkResponse.TSNetworkError -> TSCameraImageDetectionResponse.Error(
                TSExternalErrors.NetworkError(idvType),
            )
        }
    }

    /**
     * The when has no else branch, so it maps each of the four polled states exactly. Every result
     * is tagged with idvType, which is always FaceAuthentication.
     */
    private fun TSSessionFaceAuthStatusRequest.Status.toCompleteSessionStatus() =
        when (this) {
            TSSessionFaceAuthStatusRequest.Status.Pending -> TSSessionStatus.Pending(idvType)
            TSSessionFaceAuthStatusRequest.Status.Capturing -> TSSessionStatus.Capturing(idvType)
            TSSessionFaceAuthStatusRequest.Status.Processing -> TSSessionStatus.Processing(idvType)
            // Complete is the only state for which checkStatus sets completed to true.
            TSSessionFaceAuthStatusRequest.Status.Complete -> TSSessionStatus.Completed(idvType)
        }

    /**
     * Matching is exact and case-sensitive, so "OK" falls to the else branch. Any unlisted string
     * becomes Error carrying that raw string; for example "blurry" gives Error("blurry").
     */
    private fun TSAddFaceAuthImageSessionRequest.TSAddFaceAuthImageResponse.toDetectImageFeedback() =
        when (this.feedback) {
            "ok" -> DetectImageFeedback.Ok
            "internal_error" -> DetectImageFeedback.InternalError
            "connection_error" -> DetectImageFeedback.ConnectionError
            "socket_time_error" -> DetectImageFeedback.SocketTimeError
            "multiple_faces" -> DetectImageFeedback.Error("Multiple faces")
            "generic_server_error" -> DetectImageFeedback.GenericServerError
            else -> DetectImageFeedback.Error(this.feedback)
        }

    companion object {
        /**
         * start and checkStatus both read HTTP 403 as the session being invalid. detectCameraImage
         * does not look at the code.
         */
        const val NO_SESSION_FOR_START_TOKEN = 403
    }
}
