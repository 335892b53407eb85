/*
 * Links an identity verification session to device risk checks through TSAccountProtection.
 * initDRS stores the cancel callback, runs the subclass's start() on the IO dispatcher, collects
 * user parameters, initializes account protection, optionally triggers an action whenever
 * capturing begins, and requests a session token. Session tokens and action tokens are posted
 * using the session id and access token from the latest user parameters. A session token that
 * cannot be posted is held and retried when new parameters arrive. stopDRS undoes this setup, and
 * the instance monitor guards the parameters and the held token.
 */
package com.obridex.identityverification.drs

import android.app.Application
import android.content.Context
import com.obridex.accountprotection.ITransmitSecurityTriggerActionEventCallback
import com.obridex.accountprotection.TSAccountProtection
import com.obridex.accountprotection.TSAccountProtectionExtension
import com.obridex.accountprotection.TransmitSecurityTriggerActionResponse
import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.stopsdk.StopSDKInterface
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.drs.networking.providers.TSDRSSessionTokenNetworkProvider
import com.obridex.identityverification.drs.networking.providers.TSDRSTriggerActionNetworkProvider
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.ts.coresdk.TSSharedPreferencesSDK
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow

internal abstract class TSDRSController(
    private val context: Application,
    private val globalBaseUrl: String,
    private val baseUrl: String,
    private val clientID: String
): ITransmitSecurityTriggerActionEventCallback, ISessionTokenCallback {

    companion object {
        const val DRS_ACTION = "identity_verification"
    }

    /**
     * Set when no parameters were available or the save returned null. It is cleared only after a
     * retry in the userParameters observer.
     */
    private var sessionTokenToSend: String? = null

    interface CancelSDKInterface {
        fun onCanceled()
    }

    private var startJob: Job? = null
    private var triggerActionJob: Job? = null
    private var userParametersListing: Job? = null
    private var cancelSDKInterface: CancelSDKInterface? = null

    abstract val userParametersFlow: SharedFlow<UserParameters>

    protected abstract suspend fun start()

    // Once new user parameters arrive, retry sending a session token that could not be saved before
    private var userParameters by Delegates.observable<UserParameters?>(null) { _, oldvalue, newValue ->
        if (oldvalue != newValue && newValue != null) {
            sessionTokenToSend?.let { token ->
                onSessionToken(token)
                sessionTokenToSend = null
            }
        }
    }

    /**
     * shouldTriggerAction decides only whether capture-state changes trigger an action.
     * Initialization and the session token request happen in either case.
     */
    fun initDRS(shouldTriggerAction: Boolean, cancelSDKInterface: CancelSDKInterface?) {
        this.cancelSDKInterface = cancelSDKInterface
        startJob = GlobalScope.launch(Dispatchers.IO) { start() }
        startListingToUserParameters()
        context.applicationContext.let { ctx ->
            val baseUrlDRS = TSSharedPreferencesSDK.getString(
                context = ctx,
                module = "demoApp",
                key = "drsBaseUrl",
                defaultValue = null
            )

            val drsUserId = TSSharedPreferencesSDK.getString(
                context = ctx,
                module = "demoApp",
                key = "drsUserId",
                defaultValue = ""
            )

            // A stored drsBaseUrl takes precedence over the constructor URLs. Without one, a
            // globalBaseUrl such as ".../verify/" leads to init with only the client id, and any
            // other value is passed to init as the URL.
            if (baseUrlDRS != null) {
                TSAccountProtection.init(context.applicationContext, baseUrlDRS, clientID, drsUserId)
            } else {
                if (globalBaseUrl.endsWith("verify/")) {
                    TSAccountProtection.init(context.applicationContext, clientID)
                } else {
                    TSAccountProtection.init(context.applicationContext, globalBaseUrl, clientID)
                }
            }
        }


        if (shouldTriggerAction) {
            listenToCapturing()
        }

        startListingToUserParameters()
        getSessionToken()
    }

    /**
     * Each call cancels the previous collector first, so at most one collector job is tracked in
     * userParametersListing.
     */
    private fun startListingToUserParameters() {
        userParametersListing?.cancel()
        userParametersListing = GlobalScope.launch(Dispatchers.IO) {
            userParametersFlow.collect { parameters ->
                synchronized(this@TSDRSController) {
                    userParameters = parameters
                }
            }
        }
    }

    private fun stopListingToUserParameters() {
        userParametersListing?.cancel()
        userParametersListing = null
    }

    private fun cancelStartJob() {
        startJob?.cancel()
        startJob = null
    }

    /**
     * Every Capturing emission triggers a new action. Repeated Capturing states therefore produce
     * repeated trigger calls and server posts.
     */
    private fun listenToCapturing() {
        triggerActionJob = GlobalScope.launch(Dispatchers.IO) {
            TSSystemStateManager.verifyStatus.collect { state ->
                if (state is TSSessionStatus.Capturing) {
                    triggerAction()
                }
            }
        }
    }

    private fun getSessionToken() {
        TSAccountProtection.getSessionToken(this)
    }

    /**
     * The capture listener is cancelled before the SDK is stopped. The stop call happens only if
     * the extension's actions object implements StopSDKInterface. The caller's onCanceled callback
     * runs last.
     */
    private fun cancelDrs() {
        triggerActionJob?.cancel()
        triggerActionJob = null

        val ext = TSAccountProtectionExtension.getInstance(context.applicationContext as Application).actions
        if (ext is StopSDKInterface) {
            ext.stopSDK()
        }

        cancelSDKInterface?.onCanceled()
    }

    private fun triggerAction() {
        // The correlation id is the current session id. It is null if no user parameters have
        // arrived yet.
        TSAccountProtection.triggerAction(
            DRS_ACTION,
            ActionEventOptionsImpl(
                claimUserIdToReturn = null,
                correlationIdToReturn = userParameters?.sessionId,
                referenceUserIdToReturn = null
            ),
            null,
            this
        )
    }

    /**
     * Unlike session tokens, an action token is not kept when userParameters is null. In that case
     * nothing is sent.
     */
    private fun sendTokenToTheServer(token: String) {
        GlobalScope.launch(Dispatchers.IO) {
            userParameters?.let { params ->
                TSDRSTriggerActionNetworkProvider.sendTriggerActionToken(context, baseUrl, params.sessionId ?: "", params.accessToken ?: "", token)
            }
        }
    }

    override fun onResponse(response: TransmitSecurityTriggerActionResponse) {
        val token = response.token()
        sendTokenToTheServer(token)
    }

    override fun onSessionToken(sessionToken: String) {
        synchronized(this) {
            // A null sessionId or accessToken is sent as an empty string. A null result from
            // saveSessionToken is treated as a failed save, and the token is kept for a retry.
            userParameters?.let { params ->
                TSDRSSessionTokenNetworkProvider.saveSessionToken(
                    context,
                    baseUrl,
                    params.sessionId ?: "",
                    params.accessToken ?: "",
                    sessionToken
                ) ?: run {
                    sessionTokenToSend = sessionToken
                }
            } ?: run {
                this.sessionTokenToSend = sessionToken
            }
        }
    }

    /**
     * The order is: stop the action listener and SDK and notify the callback, then stop parameter
     * collection, then cancel the start job.
     */
    fun stopDRS() {
        cancelDrs()
        stopListingToUserParameters()
        cancelStartJob()
    }

    override fun onFailed(error: TransmitSecurityAccountProtectionError) {
    }

    /**
     * This holds fixed values for ActionEventOptions. triggerAction supplies only the correlation
     * id and passes null for the two user ids.
     */
    private class ActionEventOptionsImpl(
        private val claimUserIdToReturn: String?,
        private val correlationIdToReturn: String?,
        private val referenceUserIdToReturn: String?
    ) : ActionEventOptions {
        override fun getClaimUserId(): String? { return claimUserIdToReturn }
        override fun getCorrelationId(): String? { return correlationIdToReturn }
        override fun getReferenceUserId(): String? { return referenceUserIdToReturn }
    }
}
