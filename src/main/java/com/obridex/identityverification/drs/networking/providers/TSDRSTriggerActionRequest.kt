/*
 * Sends an action token for a verification session to a POST endpoint and returns the network
 * response, or null if anything fails. sendTriggerActionToken builds the API service through
 * TSIDVNetworkManager and wraps the token in TSTriggerActionRequestData. It then runs the call
 * with execute() on the calling thread. The reply body comes back as TSTriggerActionResponseData,
 * which carries the session id.
 */
package com.obridex.identityverification.drs.networking.providers

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.logic.imagedetction.imp.networking.manager.TSIDVNetworkManager
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

internal object TSDRSTriggerActionRequest {

    fun sendTriggerActionToken(context: Context, baseUrl: String, sessionID: String, accessToken: String, triggerActionToken: String): TSNetworkResponse<TSTriggerActionResponseData>? {

        // The access token goes into the Authorization header as a Bearer credential.
        var authorization = "Bearer $accessToken"
        // runCatching turns any exception from building the service or running the call into null,
        // so callers cannot tell a thrown error from a null service.
        return kotlin.runCatching {
            val apiService = TSIDVNetworkManager.create(context, TSVerifyIDModuleInfo, baseUrl,
                TSVerifyIDModuleInfo.endpointIgnoreList(context), TSTriggerActionApiService::class.java)
            TSLog.d(context, TSVerifyIDModuleInfo, "sendTriggerActionToken")

            // This return leaves sendTriggerActionToken straight from inside the lambda. If
            // apiService is null, no request is sent and the result is null.
            return apiService?.sendTriggerActionToken(authorization, sessionID, TSTriggerActionRequestData(triggerActionToken))?.execute()
        }.getOrNull()
    }

    internal data class TSTriggerActionRequestData(
        @SerializedName("action_token")
        val actionToken: String
    )

    internal data class TSTriggerActionResponseData(
        @SerializedName("session_id")
        val sessionId: String
    )

    internal interface TSTriggerActionApiService {

        /**
         * The sessionId fills the path, so session "abc" posts to
         * api/v1/verification/abc/action-token, relative to baseUrl.
         */
        @Headers("Content-Type: application/json")
        @POST("api/v1/verification/{sessionId}/action-token")
        fun sendTriggerActionToken(
            @Header("Authorization") authHeader: String,
            @Path("sessionId") sessionID: String,
            @Body triggerActionData: TSTriggerActionRequestData
        ) : TSCall<TSTriggerActionResponseData>
    }
}
