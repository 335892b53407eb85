/*
 * Shared base for providers that run a verification flow against a remote service. Subclasses
 * start the session, send camera images for detection and expose recapture events as shared flows.
 * The helpers here turn network results into detection responses, encode bitmaps as Base64 JPEG
 * text, and map server session statuses and recapture keys to the public types. Every error and
 * status these helpers build carries the subclass's idvType.
 */
package com.obridex.identityverification.logic.imagedetction

import android.graphics.Bitmap
import android.util.Base64
import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.SessionStatus
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.ui.smartui.models.SmartUIRecaptureReason
import com.ts.coresdk.TSNetworkResponse
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.SharedFlow

/**
 * Base class to access our cloud services.
 */
internal abstract class TSCameraImageDetectionProvider: TSUploadingImagesStatusProvider {

    /**
     * Abstract function which starts the flow for verification.
     */
    abstract suspend fun start(): TSCameraImageDetectionResponse<UserParameters>

    abstract val userParameters: UserParameters

    abstract val idvType: IDVType

    abstract suspend fun detectCameraImage(
        image: Bitmap,
        imageType: CameraImageTypes,
        cameraProviderResponseTime: Long
    ): TSCameraImageDetectionResponse<Any?>

    abstract val detectImagerRecaptured: SharedFlow<TSSystemStateManager.TSCameraCaptureDetails>

    abstract val detectImagerRecapturedResult: SharedFlow<TSSystemStateManager.TSCameraCaptureResult>

    /**
     * Only a Success with a non-null body reaches successResponse, with headers defaulting to an
     * empty map. An ApiError is handed to apiErrorResponse. A TSNetworkError becomes NetworkError,
     * and every other case, including a null result or an empty body, becomes GenericServerError.
     */
    protected fun <T, EXTRA> catchResult(
        result: TSNetworkResponse<out T>?,
        successResponse: (result: T, header: Map<String, List<String>>, callTotalTime: Long) -> TSCameraImageDetectionResponse.Success<EXTRA>,
        apiErrorResponse: (apiError: TSNetworkResponse.ApiError) -> TSCameraImageDetectionResponse<out EXTRA>
    ): TSCameraImageDetectionResponse<EXTRA> {
        return when (result) {
            is TSNetworkResponse.Success -> {
                result.body?.let { body ->
                    successResponse(body, result.responseHeaders ?: emptyMap(), result.callTotalTime )
                } ?: TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.GenericServerError(
                        idvType = idvType
                    )
                )
            }

            is TSNetworkResponse.ApiError -> {
                apiErrorResponse(result)
            }

            is TSNetworkResponse.UnknownError -> {
                TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.GenericServerError(
                        idvType = idvType
                    )
                )
            }

            is TSNetworkResponse.TSNetworkError -> {
                // This is the only branch mapped to NetworkError; TSExternalNetworkError falls
                // into GenericServerError below.
                TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.NetworkError(
                        idvType = idvType
                    )
                )
            }

            is TSNetworkResponse.TSExternalNetworkError -> {
                TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.GenericServerError(
                        idvType = idvType
                    )
                )
            }

            // A missing result is reported as a generic server error instead of throwing.
            null -> {
                TSCameraImageDetectionResponse.Error(
                    TSExternalErrors.GenericServerError(
                        idvType = idvType
                    )
                )
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks.
     * Any failure during compression or encoding returns null instead of propagating.
     */
    protected fun Bitmap.toBase64(): String? = try {
        val byteArrayOutputStream = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        Base64.encodeToString(byteArray, Base64.DEFAULT)
    } catch (e: Throwable) {
        null
    }

    protected fun SessionStatus.toCompleteSessionStatus(
        recaptureReason: String?
    ): TSSessionStatus? = when (this) {
        SessionStatus.Pending -> TSSessionStatus.Pending(idvType)
        // Capturing has no public counterpart, so callers receive null for it.
        SessionStatus.Capturing -> null
        SessionStatus.Processing -> TSSessionStatus.Processing(idvType)
        SessionStatus.Complete -> TSSessionStatus.Completed(idvType)
        // The reason is converted only when present; a null reason gives a Recapture with a null
        // reason.
        SessionStatus.Recapture -> TSSessionStatus.Recapture(
            idvType,
            recaptureReason?.toCompleteRecaptureReason()
        )

        SessionStatus.Error -> TSSessionStatus.Error(
            idvType,
            TSExternalErrors.GenericServerError(idvType)
        )

        // An expired session surfaces as an Error carrying SessionNotValid, unlike the
        // GenericServerError used for SessionStatus.Error.
        SessionStatus.Expired -> TSSessionStatus.Error(
            idvType,
            TSExternalErrors.SessionNotValid(idvType)
        )
    }

    /**
     * Compares the key with the known SmartUI reason keys; any unmatched string is passed through
     * unchanged as TSRecaptureReason.Custom.
     */
    private fun String.toCompleteRecaptureReason() = when (this) {
        SmartUIRecaptureReason.ImageMissing.key -> TSRecaptureReason.ImageMissing
        SmartUIRecaptureReason.DocExpired.key -> TSRecaptureReason.DocExpired
        SmartUIRecaptureReason.DocNotSupported.key -> TSRecaptureReason.DocNotSupported
        SmartUIRecaptureReason.DocDamaged.key -> TSRecaptureReason.DocDamaged
        SmartUIRecaptureReason.PoorImageQuality.key -> TSRecaptureReason.PoorImageQuality
        else -> TSRecaptureReason.Custom(this)
    }

}
