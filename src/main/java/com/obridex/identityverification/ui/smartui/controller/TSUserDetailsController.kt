package com.obridex.identityverification.ui.smartui.controller

import android.content.Context
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.verification.TSStartSessionRequest
import com.ts.coresdk.TSNetworkResponse

/**
 * Learns the user token and session id that belong to a start token, from the start call.
 */
internal object TSUserDetailsController {

    fun fetchUserDetails(context: Context, baseUrl: String, startToken: String): UserParameters? {
        val response = TSStartSessionRequest.startSession(context, baseUrl, startToken, false)
        return (response as? TSNetworkResponse.Success)?.body?.let {
            UserParameters(it.userToken, it.sessionID, null)
        }
    }
}
