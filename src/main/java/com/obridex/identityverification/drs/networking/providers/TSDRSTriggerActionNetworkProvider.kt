/*
 * Sends a trigger-action token for a verification session through TSDRSTriggerActionRequest. It
 * maps the TSNetworkResponse it gets back to a DRSResponse, using the same rules per response kind
 * as the session-token provider.
 */
package com.obridex.identityverification.drs.networking.providers

import android.content.Context

import com.ts.coresdk.TSNetworkResponse

internal object TSDRSTriggerActionNetworkProvider {

    /**
     * This type is separate from the session-token provider's DRSResponse despite the identical
     * fields, so the two are not interchangeable.
     */
    data class DRSResponse(val sessionID: String?, val error: String?)

    fun sendTriggerActionToken(
        context: Context,
        baseUrl: String,
        sessionID: String,
        accessToken: String,
        triggerActionToken: String
    ): DRSResponse {
        return when (val response = TSDRSTriggerActionRequest.sendTriggerActionToken(
            context, baseUrl, sessionID, accessToken, triggerActionToken
        )) {
            is TSNetworkResponse.Success -> {
                val result = DRSResponse(
                    sessionID = response.body?.sessionId,
                    error = null
                )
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

            // A null response yields both fields null, the same as a success whose body is
            // missing.
            null -> DRSResponse(null, null)
        }
    }
}
