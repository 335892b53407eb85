/*
 * Posts a risk session token for a verification session to the backend and reports the outcome as
 * a DRSResponse. The public saveSessionToken hands its arguments to the private request object.
 * That object builds a Retrofit service through TSIDVNetworkManager, sends the token as JSON with
 * a bearer header, and returns the raw TSNetworkResponse or null. The public method then turns
 * each response kind into a session ID on success or an error text otherwise.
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

internal object TSDRSSessionTokenNetworkProvider {

    /**
     * At most one field is filled. Both are null when the request produced no response or a
     * success carried no body.
     */
    data class DRSResponse(val sessionID: String?, val error: String?)

    private object TSDRSSessionTokenRequest {
        fun saveSessionToken(
            context: Context,
            baseUrl: String,
            sessionID: String,
            accessToken: String,
            sessionToken: String
        ): TSNetworkResponse<TSSaveSessionTokenResponseData>? {

            // An exception thrown while building the service or executing the call ends as a null
            // return instead of propagating. A null service from create also returns null.
            return kotlin.runCatching {
                val api = TSIDVNetworkManager.create(
                    context,
                    TSVerifyIDModuleInfo,
                    baseUrl,
                    TSVerifyIDModuleInfo.endpointIgnoreList(context),
                    TSSaveSessionTokenApiService::class.java,
                    true,
                )
                TSLog.d(context, TSVerifyIDModuleInfo, "saveRiskSessionToken")
                // The access token gets the Bearer prefix here, so callers pass the bare token.
                api?.saveSessionToken(
                    accessToken = "Bearer $accessToken",
                    sessionId = sessionID,
                    requestData = TSSaveSessionTokenRequestData(sessionToken)
                )?.execute()
            }.getOrNull()
        }

        interface TSSaveSessionTokenApiService {
            /**
             * sessionId fills the path segment, so session abc posts to
             * api/v1/verification/abc/risk-session-token.
             */
            @POST("api/v1/verification/{sessionId}/risk-session-token")
            @Headers("Content-Type: application/json")
            fun saveSessionToken(
                @Header(
                    "Authorization"
                ) accessToken: String,
                @Path("sessionId") sessionId: String,
                @Body requestData: TSSaveSessionTokenRequestData,
            ): TSCall<TSSaveSessionTokenResponseData>
        }

        /**
         * Sent as a JSON object with a single session_token field.
         */
        data class TSSaveSessionTokenRequestData(
            @SerializedName("session_token") val riskSessionToken: String,
        )

        data class TSSaveSessionTokenResponseData(
            @SerializedName("session_id") val sessionId: String,
        )
    }

    fun saveSessionToken(
        context: Context,
        baseUrl: String,
        sessionID: String,
        accessToken: String,
        sessionToken: String,
    ): DRSResponse {
        // The error text depends on the failure kind. An API error uses the string form of its
        // body, an external network error uses its error string, and the other two use their
        // exception's message.
        return when (val response = TSDRSSessionTokenRequest.saveSessionToken(
            context, baseUrl, sessionID, accessToken, sessionToken
        )) {
            is TSNetworkResponse.Success -> {
                val result = DRSResponse(
                    sessionID = response.body?.sessionId,
                    error = null
                )
                TSLog.d(context, TSVerifyIDModuleInfo, "Session Token successfully sent")
                result
            }

            is TSNetworkResponse.ApiError -> DRSResponse(
                sessionID = null,
                error = response.body?.toString()
            )

            is TSNetworkResponse.TSExternalNetworkError -> DRSResponse(
                sessionID = null,
                error = response.error
            )

            is TSNetworkResponse.TSNetworkError -> DRSResponse(
                sessionID = null,
                error = response.error.message
            )

            is TSNetworkResponse.UnknownError -> DRSResponse(
                sessionID = null,
                error = response.error?.message
            )

            // A null response yields both fields null, the same as a success with no body.
            null -> DRSResponse(null, null)
        }
    }
}
