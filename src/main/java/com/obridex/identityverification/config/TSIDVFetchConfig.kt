/*
 * Carries the identity-verification settings fetched from the server, with defaults for any config
 * built without those arguments.
 */
package com.obridex.identityverification.config

/**
 * The list and map properties are mutable, so holders can change their contents even though the
 * references are val.
 */
data class TSIDVFetchConfig(
	val sdkEnabled: Boolean = false,
	val endpointIgnoreList: MutableList<String> = mutableListOf(),
	val isLoggerEnabled: Boolean = false,
	val strings: MutableMap<String, String> = mutableMapOf(),
	val statusRequestCount: Int = 120,
	val statusRequestInterval: Int = 1000,
	val consent: TSConsentFetchConfig? = null,
	val branding: TSBrandingFetchConfig? = null,
	val icons: Map<String, String>? = null,
	val introduction: List<TSIDVTextIcon>? = null
)
