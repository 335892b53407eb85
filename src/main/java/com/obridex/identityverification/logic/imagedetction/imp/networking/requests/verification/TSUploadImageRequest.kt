package com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.logic.imagedetction.imp.networking.manager.TSIDVNetworkManager
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Request object used to upload image.
 */
internal object TSUploadImageRequest {
    /**
     * Unused within this object; callers compare response values against it elsewhere.
     */
    const val OK = "ok"

    /**
     * Upload image object to server.
     *
     */
    internal fun uploadImage(context: Context,
                             baseUrl: String,
                             accessToken: String,
                             sessionID: String,
                             format:String,
                             imageType:String,
                             content:String,
                             image_id:String):
    TSNetworkResponse<TSUploadImageRequest.TSUploadImageResponse>? {
        // Any Throwable from building the service or running the call is logged, and null is
        // returned instead of being thrown.
        try {
            val service = TSIDVNetworkManager.create(
                context,
                TSVerifyIDModuleInfo,
                baseUrl,
                TSVerifyIDModuleInfo.endpointIgnoreList(context),
                TSUploadImageRequest.TSSUploadImageApiService::class.java,
                true
            )

            // Only the operation name is logged, never the token, session ID or image content.
            TSLog.d(context, TSVerifyIDModuleInfo, "uploadImage")

            // The token is given without the "Bearer " prefix, which is added here. Extended
            // errors are always requested. Line breaks are removed from content before sending, so
            // "ab\ncd" becomes "abcd". A null service or null call also yields null.
            return service?.uploadImage("Bearer $accessToken", true, sessionID, TSUploadImageRequest.TSUploadImageRequestBody(
                TSUploadImageRequest.TSImageModelRequest(image_id, format, imageType, content.replace("\n","")))
            )?.execute()
        } catch (t: Throwable) {
            // The message may be null, so an empty string is passed instead.
            TSLog.e(context, TSVerifyIDModuleInfo, t.message ?: "", t)
        }

        // Null here covers both a thrown failure and a null service or call, and callers cannot
        // tell them apart.
        return null
    }

    /**
     * Interface that represent the endpoint for uploading an image.
     */
    interface TSSUploadImageApiService {

        /**
         * upload single image.
         * @param authHeader auth header - used as authentication for the request.
         * @param extendedErrors used enable extended errors messages.
         * @param sessionID the verification session ID.
         * @param uploadImage uploadImage object to upload.
         *
         * Example request:
         *
         * POST api/v1/verification/{sessionId}/images HTTP/1.1
         * Authorization: Bearer <access token>
         * Content-Type: application/json
         * ts-extended-errors: true
         *
         * {
         *   "image": {
         *   "content": "base64 encoded image",
         *   "image_id": "selfie_straight",
         *   "image_type": "IDFRONT",
         *   "format": "base64"
         *   }
         * }
         */
        @Headers( "Content-Type: application/json")
        @POST("api/v1/verification/{sessionId}/images")
        fun uploadImage(@Header("Authorization") authHeader: String,
                        @Header("ts-extended-errors") extendedErrors:Boolean,
                        @Path("sessionId") sessionID: String,
                        @Body uploadImage: TSUploadImageRequestBody
        ): TSCall<TSUploadImageResponse>?
    }

    /**
     * Data class that represent the response Body of the request.
     */
    data class TSUploadImageResponse(@SerializedName("complete") val complete : Boolean,
                                     @SerializedName("feedback") var feedback : String,
                                     @SerializedName("missing_images") val missingImages : List<CameraImageTypes>,
                                     @SerializedName("custom_feedback") val customFeedback: String?)



    /**
     * Data class that represent the images information.
     */
    data class TSUploadImageRequestBody(@SerializedName("image") val image: TSImageModelRequest) {
        // Printed under the request's wire name.
        override fun toString(): String = "TSUploadImageRequest(image=$image)"
    }
    data class TSImageModelRequest(@SerializedName("image_id") val imageID: String,
                                   @SerializedName("format") val format: String,
                                   @SerializedName("image_type")val imageType: String,
                                   @SerializedName("content")val content: String)
}
