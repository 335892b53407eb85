/*
 * Each call posts one event. It builds a fresh service on eventsUrl through TSIDVNetworkManager
 * with retryable left at false, then runs the POST synchronously with execute, so the calling
 * thread waits for the round trip. Nothing is returned to the caller.
 */
package com.obridex.identityverification.bi

import android.app.Application
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.logic.imagedetction.imp.networking.manager.TSIDVNetworkManager
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Sends analytics events of a session to the verification server; the answer is not used.
 */
internal class TSBIEventsNetworkProvider(
    private val application: Application,
    private val eventsUrl: String
) {

    /**
     * The token is sent as a Bearer Authorization header, sessionId fills the {sessionId} path
     * segment, and biEvent becomes the body. The service is created anew on every call, so nothing
     * is kept between events.
     */
    fun sendTriggerActionToken(token: String, sessionId: String, biEvent: TSBIEvent) {
        try {
            val service = TSIDVNetworkManager.create(
                context = application,
                tsModuleInfo = TSVerifyIDModuleInfo,
                baseUrl = eventsUrl,
                endPointNamesIgnoreDomainConfigValidation = TSVerifyIDModuleInfo.endpointIgnoreList(application),
                interfaceClass = TSBIEventsApiService::class.java
            )
            // If no service is built, no request is sent and nothing is logged.
            service?.sendEvent("Bearer $token", sessionId, biEvent)?.execute()
        } catch (throwable: Throwable) {
            // This catches Throwable rather than only Exception, so even an Error never reaches
            // the caller. A null message is logged as an empty string.
            TSLog.e(application, TSVerifyIDModuleInfo, throwable.message ?: "", throwable)
        }
    }

    /**
     * Because the body is typed Any, any object can be passed, and the converter decides how
     * biEvent is serialized.
     */
    private interface TSBIEventsApiService {
        @POST("api/v1/verification/{sessionId}/events")
        fun sendEvent(
            @Header("Authorization") authHeader: String,
            @Path("sessionId") sessionId: String,
            @Body event: Any
        ): TSCall<ResponseBody>
    }
}
