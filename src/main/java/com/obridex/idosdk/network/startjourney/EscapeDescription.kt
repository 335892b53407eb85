/*
 * Holds an id, display name, presentation string and optional JSONArray schema.
 */
package com.obridex.idosdk.network.startjourney

import org.json.JSONArray

data class EscapeDescription(
    val id: String,
    val display_name: String,
    val presentation: String,
    val schema: JSONArray? = null
)
