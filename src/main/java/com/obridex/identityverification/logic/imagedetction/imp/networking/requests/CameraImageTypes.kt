package com.obridex.identityverification.logic.imagedetction.imp.networking.requests

import com.google.gson.annotations.SerializedName
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.TSUploadImageRequest

/**
 * The images a session asks for; stringValue is the name the server uses.
 */
enum class CameraImageTypes(val stringValue: String) {
    @SerializedName("document_front") DocumentFront("document_front"),
    @SerializedName("document_back") DocumentBack("document_back"),
    @SerializedName("selfie") Selfie("selfie")
}

/**
 * The server's verdict on one uploaded image.
 */
sealed class DetectImageFeedback {
    object Ok : DetectImageFeedback()
    object InternalError : DetectImageFeedback()
    object ConnectionError : DetectImageFeedback()
    object SocketTimeError : DetectImageFeedback()
    object GenericServerError : DetectImageFeedback()
    data class Error(val message: String) : DetectImageFeedback()
}

/**
 * Maps the feedback string of an upload answer; an unknown string is kept in Error.
 */
internal fun TSUploadImageRequest.TSUploadImageResponse.toDetectImageFeedback(): DetectImageFeedback =
    when (feedback) {
        TSUploadImageRequest.OK -> DetectImageFeedback.Ok
        "internal_error" -> DetectImageFeedback.InternalError
        "connection_error" -> DetectImageFeedback.ConnectionError
        "socket_time_error" -> DetectImageFeedback.SocketTimeError
        "generic_server_error" -> DetectImageFeedback.GenericServerError
        else -> DetectImageFeedback.Error(feedback)
    }
