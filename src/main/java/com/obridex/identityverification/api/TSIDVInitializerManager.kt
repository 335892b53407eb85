/*
 * Holds the SDK-wide client ID and endpoint URLs and passes them on to the config and BI events
 * managers. initialize sets the flag, stores the client ID, normalizes an optional base URL
 * through the baseUrl setter, then initializes config and then BI with the stored values. Other
 * classes read clientID, baseUrl and globalBaseUrl, but only this object can set them.
 */
package com.obridex.identityverification.api

import android.content.Context
import com.obridex.identityverification.bi.TSIDVBIEventsManager
import com.obridex.identityverification.config.TSIDVConfigManager

internal object TSIDVInitializerManager {

    private const val DEFAULT_BASE_URL = "https://api.transmitsecurity.io/"
    const val DEFAULT_BASE_URL_SUFFIX = "verify/"
    private var isInitialized = false

    var globalBaseUrl = DEFAULT_BASE_URL
        private set

    var clientID: String = ""
        private set

    var baseUrl = DEFAULT_BASE_URL + DEFAULT_BASE_URL_SUFFIX
        /**
         * Worked examples: "a" becomes "a/", so globalBaseUrl is "a/" and baseUrl is "a/verify/";
         * "a/verify" becomes "a/verify/", so globalBaseUrl is "a/" and baseUrl stays "a/verify/".
         */
        private set(newValue) {
            var formattedString =
                if (newValue.endsWith("/")) newValue else "${newValue}/"

            // contains matches the suffix anywhere, but removeSuffix strips it only at the end, so
            // a URL with "verify/" only in the middle keeps its full value.
            globalBaseUrl = if (formattedString.contains(DEFAULT_BASE_URL_SUFFIX)) formattedString.removeSuffix(
                DEFAULT_BASE_URL_SUFFIX
            ) else formattedString

            formattedString = if (formattedString.endsWith(DEFAULT_BASE_URL_SUFFIX)) formattedString else "${formattedString}${DEFAULT_BASE_URL_SUFFIX}"

            field = formattedString
        }

    fun initialize(
        context: Context,
        clientID: String,
        baseUrl: String? = null
    ) {
        isInitialized = true

        this.clientID = clientID
        // A null baseUrl keeps the current value, which is the default or whatever an earlier call
        // set.
        baseUrl?.let { this.baseUrl = it }

        // Runs after the fields are assigned so both managers receive the new client ID and
        // normalized URL.
        initAPIInfo(context)
        initBI(context)
    }

    private fun initAPIInfo(context: Context) {
        TSIDVConfigManager.initialize(
            context = context,
            baseUrl = baseUrl,
            clientId = clientID
        )
    }

    private fun initBI(context: Context) {
        TSIDVBIEventsManager.initialize(
            context = context,
            eventsUrl = baseUrl
        )
    }

    fun isInitialized(): Boolean {
        return isInitialized
    }
}
