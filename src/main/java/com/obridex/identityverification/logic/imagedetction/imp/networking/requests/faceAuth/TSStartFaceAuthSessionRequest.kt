/*
 * Wraps three face-authentication calls, each run synchronously with execute on the caller's
 * thread. Every request builds a new TSFaceAuthApiService through faceAuthService. Starting a
 * session needs only the device session id. Adding an image and reading the status also take an
 * authorization value, sent as a Bearer header, with deviceSessionId filling the URL path. Each
 * method logs and returns null on any throwable, and also returns null when no service is built.
 */
package com.obridex.identityverification.logic.imagedetction.imp.networking.requests.faceAuth

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.logic.imagedetction.imp.networking.manager.TSIDVNetworkManager
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Opens a face-authentication session for a device session id.
 */
internal object TSStartFaceAuthSessionRequest {

    /**
     * Sends no Authorization header; the body alone identifies the device session.
     */
    fun startAuthSession(
        context: Context,
        baseUrl: String,
        deviceSessionId: String
    ): TSNetworkResponse<TSStartFaceAuthResponse>? = try {
        TSLog.d(context, TSVerifyIDModuleInfo, "start face auth session")
        faceAuthService(context, baseUrl)?.startAuthSession(TSStartFaceAuthBody(deviceSessionId))?.execute()
    } catch (throwable: Throwable) {
        TSLog.e(context, TSVerifyIDModuleInfo, throwable.message ?: "", throwable)
        null
    }

    /**
     * Serialized by Gson as {"device_session_id": "<deviceSessionId>"}.
     */
    internal data class TSStartFaceAuthBody(@SerializedName("device_session_id") val deviceSessionId: String)

    /**
     * Both fields are nullable, because Gson leaves a field null when the server omits it.
     */
    internal data class TSStartFaceAuthResponse(
        @SerializedName("token") val token: String?,
        @SerializedName("session_id") val sessionId: String?
    )
}

/**
 * Adds a selfie to an open face-authentication session.
 */
internal object TSAddFaceAuthImageSessionRequest {

    /**
     * imageTypePath is sent as the image's format field. base64Image is sent as the content field.
     */
    fun addImageToAuthSession(
        context: Context,
        baseUrl: String,
        authorization: String,
        deviceSessionId: String,
        imageTypePath: String,
        base64Image: String
    ): TSNetworkResponse<TSAddFaceAuthImageResponse>? = try {
        TSLog.d(context, TSVerifyIDModuleInfo, "add face auth image")
        // The body nests as {"image": {"format": imageTypePath, "content": base64}}.
        faceAuthService(context, baseUrl)?.addImage(
            "Bearer $authorization",
            deviceSessionId,
            TSAddFaceAuthImageBody(TSFaceAuthImage(imageTypePath, base64Image.replace("\n", "")))
        )?.execute()
    } catch (throwable: Throwable) {
        TSLog.e(context, TSVerifyIDModuleInfo, throwable.message ?: "", throwable)
        null
    }

    internal data class TSFaceAuthImage(
        @SerializedName("format") val format: String,
        @SerializedName("content") val content: String
    )

    internal data class TSAddFaceAuthImageBody(@SerializedName("image") val image: TSFaceAuthImage)

    internal data class TSAddFaceAuthImageResponse(@SerializedName("feedback") val feedback: String)
}

/**
 * Reads the status of a face-authentication session.
 */
internal object TSSessionFaceAuthStatusRequest {

    /**
     * Only four server strings are mapped here; "complete" maps to Complete. Unlike SessionStatus,
     * there are no recapture, error or expired values.
     */
    enum class Status {
        @SerializedName("pending") Pending,
        @SerializedName("capturing") Capturing,
        @SerializedName("processing") Processing,
        @SerializedName("complete") Complete
    }

    fun getAuthSessionStatus(
        context: Context,
        baseUrl: String,
        authorization: String,
        deviceSessionId: String
    ): TSNetworkResponse<TSFaceAuthStatusResponse>? = try {
        TSLog.d(context, TSVerifyIDModuleInfo, "face auth status")
        // Uses the same Bearer header and path as addImageToAuthSession but sends no body.
        faceAuthService(context, baseUrl)?.getStatus("Bearer $authorization", deviceSessionId)?.execute()
    } catch (throwable: Throwable) {
        TSLog.e(context, TSVerifyIDModuleInfo, throwable.message ?: "", throwable)
        null
    }

    internal data class TSFaceAuthStatusResponse(@SerializedName("status") val status: Status)
}

/**
 * Shared by the three request objects above. Paths are relative to baseUrl, and deviceSessionId
 * fills both path templates.
 */
private interface TSFaceAuthApiService {
    @POST("api/v1/face-auth/start")
    fun startAuthSession(
        @Body body: TSStartFaceAuthSessionRequest.TSStartFaceAuthBody
    ): TSCall<TSStartFaceAuthSessionRequest.TSStartFaceAuthResponse>

    @POST("api/v1/face-auth/{deviceSessionId}/images")
    fun addImage(
        @Header("Authorization") authHeader: String,
        @Path("deviceSessionId") deviceSessionId: String,
        @Body body: TSAddFaceAuthImageSessionRequest.TSAddFaceAuthImageBody
    ): TSCall<TSAddFaceAuthImageSessionRequest.TSAddFaceAuthImageResponse>

    @GET("api/v1/face-auth/{deviceSessionId}/status")
    fun getStatus(
        @Header("Authorization") authHeader: String,
        @Path("deviceSessionId") deviceSessionId: String
    ): TSCall<TSSessionFaceAuthStatusRequest.TSFaceAuthStatusResponse>
}

/**
 * A null return makes each caller's ?. chain skip the request and yield null.
 */
private fun faceAuthService(context: Context, baseUrl: String) = TSIDVNetworkManager.create(
    context = context,
    tsModuleInfo = TSVerifyIDModuleInfo,
    baseUrl = baseUrl,
    endPointNamesIgnoreDomainConfigValidation = TSVerifyIDModuleInfo.endpointIgnoreList(context),
    interfaceClass = TSFaceAuthApiService::class.java
)
