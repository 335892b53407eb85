/*
 * Reads the status of a verification session. getSessionStatus builds a service on baseUrl, sends
 * accessToken as a Bearer header with sessionId in the path, and runs the GET synchronously. The
 * answer is parsed into TSSessionStatusResponse, whose status maps the server's lowercase strings
 * to SessionStatus. On a thrown error the method logs and returns null.
 */
package com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.logic.imagedetction.imp.networking.manager.TSIDVNetworkManager
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Server status of a verification session.
 */
enum class SessionStatus {
    @SerializedName("pending") Pending,
    @SerializedName("capturing") Capturing,
    @SerializedName("processing") Processing,
    @SerializedName("complete") Complete,
    /**
     * The server's reason for a recapture arrives separately, in recapture_reason.
     */
    @SerializedName("recapture") Recapture,
    @SerializedName("error") Error,
    @SerializedName("expired") Expired
}

internal object TSSessionStatusRequest {

    fun getSessionStatus(
        context: Context,
        baseUrl: String,
        accessToken: String,
        sessionId: String
    ): TSNetworkResponse<TSSessionStatusResponse>? = try {
        val service = TSIDVNetworkManager.create(
            context = context,
            tsModuleInfo = TSVerifyIDModuleInfo,
            baseUrl = baseUrl,
            endPointNamesIgnoreDomainConfigValidation = TSVerifyIDModuleInfo.endpointIgnoreList(context),
            interfaceClass = TSSessionStatusApiService::class.java
        )
        // The log line carries no token or session id.
        TSLog.d(context, TSVerifyIDModuleInfo, "session status")
        // A null service skips the call and yields null, the same result as a caught error.
        service?.getSessionStatus("Bearer $accessToken", sessionId)?.execute()
    } catch (throwable: Throwable) {
        TSLog.e(context, TSVerifyIDModuleInfo, throwable.message ?: "", throwable)
        null
    }

    private interface TSSessionStatusApiService {
        @GET("api/v1/verification/{sessionId}/status")
        fun getSessionStatus(
            @Header("Authorization") authHeader: String,
            @Path("sessionId") sessionId: String
        ): TSCall<TSSessionStatusResponse>
    }

    /**
     * missing_images is parsed through CameraImageTypes' serialized names, so
     * ["document_back","selfie"] becomes [DocumentBack, Selfie]. Both missingImages and
     * recaptureReason are null when the server leaves the field out.
     */
    internal data class TSSessionStatusResponse(
        @SerializedName("status") val status: SessionStatus,
        @SerializedName("missing_images") val missingImages: List<CameraImageTypes>?,
        @SerializedName("recapture_reason") val recaptureReason: String?
    )
}
