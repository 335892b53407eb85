package com.obridex.identityverification.logic.imagedetction

import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback

/**
 * Response used with [TSCameraImageDetectionProvider].
 */
internal sealed interface TSCameraImageDetectionResponse<out T> {

    /**
     * Response from upload image request when success.
     *
     * @property completed Define if the session was completed.
     * @property uploadImageFeedback Feedback related with current upload request.
     * @property customFeedback Recapture reason string key.
     * @property missingImages List of images that was not detect yet.
     * @property extra Extra data.
     */
    data class Success<T>(
        val completed: Boolean,
        val uploadImageFeedback: DetectImageFeedback?,
        val customFeedback: String?,
        val missingImages: List<CameraImageTypes>?,
        val extra: T?
    ): TSCameraImageDetectionResponse<T>

    /**
     * Response from upload image request when the image detection does not pass.
     *
     */
    data class DetectError(
        val detectImageFeedback: DetectImageFeedback,
    ): TSCameraImageDetectionResponse<Nothing>

    /**
     * Response from upload image request when fails for another reason than document detection.
     *
     * @property externalErrors Error associated with the upload.
     */
    data class Error<T>(
        val externalErrors: TSExternalErrors
    ): TSCameraImageDetectionResponse<T>

}
