/*
 * Holds branding values that Gson reads from snake_case keys; any of them may be null, and the
 * config manager downloads logoUrl into the image cache when it is present.
 */
package com.obridex.identityverification.config

import com.google.gson.annotations.SerializedName

data class TSBrandingFetchConfig(
    @SerializedName("primary_color")
    val primaryColor: String?,
    @SerializedName("button_color")
    val buttonColor: String?,
    @SerializedName("title_font")
    val titleFont: String?,
    @SerializedName("content_font")
    val contentFont: String?,
    @SerializedName("logo_url")
    val logoUrl: String?
)
