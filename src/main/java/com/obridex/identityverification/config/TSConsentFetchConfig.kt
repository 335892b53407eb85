/*
 * Describes consent screen settings parsed by Gson, where only isEnable lacks a default. The
 * companion extension checks whether a possibly null config uses the dynamic template.
 */
package com.obridex.identityverification.config

import com.google.gson.annotations.SerializedName

data class TSConsentFetchConfig(
    @SerializedName("templateType")
    val type: TSConsentType = TSConsentType.Default,
    val isEnable: Boolean,
    val title: String? = null,
    @SerializedName("custom_message")
    val customMessage: String? = null,
    val message: String? = null,
    val button: String? = null,
    val description: String? = null,
    val icons: List<TSIDVTextIcon>? = null
) {
    companion object {
        /**
         * A null receiver gives false, because the safe call yields null and null never equals
         * Dynamic.
         */
        fun TSConsentFetchConfig?.isDynamicConsent(): Boolean {
            return this?.type == TSConsentType.Dynamic
        }
    }
}
