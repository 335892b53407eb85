/*
 * Fetches the identity-verification config for the device's display language and copies a
 * successful response body into a TSIDVFetchConfig. initialize must run first to set the base URL
 * and client id, or the request goes out with empty strings.
 */
package com.obridex.identityverification.config.networking

import android.content.Context
import com.obridex.identityverification.config.TSIDVFetchConfig
import com.ts.coresdk.TSNetworkResponse
import java.util.Locale

internal object TSIDVConfigNetworkProvider {
	private var baseUrl: String = ""
	private var clientId: String = ""

	fun initialize(baseUrl: String, clientId: String) {
		this.baseUrl = baseUrl
		this.clientId = clientId
	}

	private fun getDeviceLanguage(): String {
		// Only the language code is sent, such as en for an en-US display locale.
		return Locale.getDefault(Locale.Category.DISPLAY).language
	}

	// Returns null when the request fails, throws, or yields no body.
	fun fetchConfig(context: Context) = runCatching {
		val response = TSIDVConfigRequest.fetchConfig(context, baseUrl, clientId, getDeviceLanguage())
		when (response) {
			is TSNetworkResponse.Success -> response.body?.let {
				return@runCatching TSIDVFetchConfig(
					sdkEnabled = it.sdkEnabled,
					endpointIgnoreList = it.endpointIgnoreList,
					isLoggerEnabled = it.isLoggerEnabled,
					strings = it.strings,
					statusRequestCount = it.statusRequestCount,
					statusRequestInterval = it.statusRequestInterval,
					consent = it.consent,
					branding = it.branding,
					icons = it.icons,
					introduction = it.introduction
				)
			}

			else -> {}
		}
		// Reached for any response other than Success, and for a Success whose body is null.
		return@runCatching null
	}.getOrNull()
}
