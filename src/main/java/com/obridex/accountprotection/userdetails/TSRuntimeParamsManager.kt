/*
 * Keeps runtime parameters (client ID, user ID, collection base URL) and forwards session tokens
 * to SessionTokenManager. init starts a background collector on the DataManager user details flow
 * that pushes each token and user ID it sees. The token queries and callbacks delegate directly to
 * SessionTokenManager.
 */
package com.obridex.accountprotection.userdetails

import android.content.Context
import com.obridex.accountprotection.collection.datamanagement.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal object TSRuntimeParamsManager {
    private const val DEFAULT_BASE_URL = "https://api.risk-sdk.example/"
    private const val DEFAULT_BASE_URL_SUFFIX = "risk-collect/device/"
    private const val OLD_BASE_URL_SUFFIX = "device/"
    var clientID: String = ""
    var userID: String = ""

    private var globalBaseUrl: String = DEFAULT_BASE_URL

    var baseUrl: String = DEFAULT_BASE_URL + DEFAULT_BASE_URL_SUFFIX
        set(value) {
            // The trailing slash is added first, so both "…/api" and "…/api/" give the same
            // result.
            globalBaseUrl = if (!value.endsWith("/")) {
                "$value/"
            } else {
                value
            }

            field = if (!globalBaseUrl.endsWith(OLD_BASE_URL_SUFFIX)) {
                "$globalBaseUrl$DEFAULT_BASE_URL_SUFFIX"
            } else {
                globalBaseUrl
            }
        }
        get() {
            return field
        }

    private var sessionTokenJob: Job? = null

    fun init(context: Context) {
        // The job runs in GlobalScope until the flow ends. Calling init again starts a second
        // collector and replaces this reference.
        sessionTokenJob = GlobalScope.launch(Dispatchers.IO) {
            val dataManager = DataManager.getInstance(context = context)
            dataManager.userDetailsFlow.collect { userDetails ->
                userDetails.sessionToken?.let {
                    SessionTokenManager.setSessionToken(token = it)
                }
                userDetails.userID?.let {
                    userID = it
                }
            }
        }
    }

    fun isSessionTokenEmpty(): Boolean {
        return SessionTokenManager.isTokenEmpty()
    }

    fun addSessionTokenCallback(context: Context, sessionTokenCallback: ISessionTokenCallback) {
        SessionTokenManager.requestSessionToken(context, sessionTokenCallback)
    }
}
