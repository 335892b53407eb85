/*
 * Pairs introduction text with an icon id that Gson reads from the JSON key icon.
 */
package com.obridex.identityverification.config

import com.google.gson.annotations.SerializedName

data class TSIDVTextIcon (val text: String, @SerializedName("icon") val iconId: String)
