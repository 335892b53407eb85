/*
 * Carries root-check settings as nullable path and app lists, with properties given as a
 * string-to-string map.
 */
package com.ts.coresdk.device.model

import java.util.HashMap

data class RootDetectionSettingsModel(
    val suPathsList: List<String>?,
    val rootAppsList: List<String>?,
    val dangerousAppsList: List<String>?,
    val rootCloakAppsList: List<String>?,
    val readOnlyPathsList: List<String>?,
    val dangerousPropertiesList: HashMap<String, String>?
)
