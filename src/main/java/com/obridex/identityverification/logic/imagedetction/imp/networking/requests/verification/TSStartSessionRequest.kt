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
import retrofit2.http.POST

internal object TSStartSessionRequest {

    /**
     * Sends a request to start a new verification session.
     *
     * @param baseUrl The base URL for the start session request.
     * @param startToken The token used for initializing the verification session.
     * @param accessedFromDesktop Indicates whether the session is accessed from a desktop.
     * @return The response object from the server or null if the request fails.
     */
    internal fun startSession(
        context: Context,
        baseUrl: String,
        startToken: String,
        accessedFromDesktop: Boolean
    ): TSNetworkResponse<TSStartSessionResponse>? {
        // Any Throwable, from building the service or from running the call, is logged and turned
        // into a null return. Callers see the same null for a failure as for a missing service.
        try {
            val service = TSIDVNetworkManager.create(
                context = context,
                tsModuleInfo = TSVerifyIDModuleInfo,
                baseUrl = baseUrl,
                interfaceClass = TSStartSessionApiService::class.java,
                endPointNamesIgnoreDomainConfigValidation = TSVerifyIDModuleInfo.endpointIgnoreList(context),
            )

            TSLog.d(
                context,
                TSVerifyIDModuleInfo, "start session"
            )

            // create may return null; the safe call skips building the body in that case.
            val requestCall = service?.startSession(
                TSStartSessionBody(
                    accessedFromDesktop = accessedFromDesktop,
                    startToken = startToken
                )
            )
            // A null service leaves requestCall null, so nothing is sent and the method returns
            // null.
            return requestCall?.execute()
        } catch (throwable: Throwable) {
            // A throwable with no message is logged with an empty string, and the throwable is
            // still attached.
            TSLog.e(
                context,
                TSVerifyIDModuleInfo,
                throwable.message ?: "",
                throwable
            )
        }
        // Reached only when an exception was caught.
        return null
    }

    /**
     * Interface representing the API service for the start session request.
     */
    private interface TSStartSessionApiService {
        /**
         * Initiates a start session request to the server.
         *
         * @param startSessionModel The body of the start session request.
         * @return A call object for the request to begin the session.
         */
        @POST("api/v1/verification/start")
        fun startSession(
            @Body startSessionModel: TSStartSessionBody
        ): TSCall<TSStartSessionResponse>
    }


    /**
     * Data class representing the body of a start session request.
     */
    internal data class TSStartSessionBody(
        @SerializedName("accessed_from_desktop")
        val accessedFromDesktop: Boolean,
        @SerializedName("start_token") val startToken: String,
        @SerializedName("client_type") val clientType: String = "mobile_sdk",
        @SerializedName("consent") val consent: TSConsentRequest = TSConsentRequest()
    ) {
        /**
         * The text names TSStartSessionRequest rather than this body class.
         */
        override fun toString(): String =
            "TSStartSessionRequest(accessedFromDesktop=$accessedFromDesktop, startToken=$startToken, clientType=$clientType, consent=$consent)"
    }

    /**
     * Gson fills fields reflectively, so a reply missing session_id, settings or required_images
     * can still leave these non-null properties null.
     */
    internal data class TSStartSessionResponse(
        @SerializedName("user_token") val userToken: String?,
        @SerializedName("session_id") val sessionID: String,
        @SerializedName("settings") val settings: TSStartSessionSettingsResponse,
        @SerializedName("required_images") val requiredImages: List<CameraImageTypes>
    )

    /**
     * Most flags arrive as nullable strings; only refineImages and showConsentMessage are
     * Booleans. Keys mix camelCase and snake_case and must match the server names exactly.
     */
    data class TSStartSessionSettingsResponse(
        @SerializedName("logoUrl") val logoUrl: String?,
        @SerializedName("theme") val theme: String?,
        @SerializedName("introType") val introType: String?,
        @SerializedName("lng") val lng: String?,
        @SerializedName("showProgressBarDuringProcessing") val showProgressBarDuringProcessing: String?,
        @SerializedName("refineImages") val refineImages: Boolean,
        @SerializedName("showAnalyzingText") val showAnalyzingText: String?,
        @SerializedName("show_consent_message") val showConsentMessage: Boolean,
        @SerializedName("loaderType") val loaderType: String?,
    )

    /**
     * By default, consent is sent as granted with a fixed document id unless the caller supplies
     * another.
     */
    data class TSConsentRequest(
        @SerializedName("granted") val granted: Boolean = true,
        @SerializedName("document_id") val documentId: String = "sdf"
    )
}
