package com.obridex.identityverification.config

import com.google.gson.annotations.SerializedName

/**
 * The consent template the config names: the built-in text or a dynamic one from the config.
 */
enum class TSConsentType {
    @SerializedName("default") Default,
    @SerializedName("dynamic") Dynamic
}
