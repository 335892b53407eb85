/*
 * Only serverPath is required; the resource-based initializeSDK fills just serverPath and
 * collectRiskData.
 */
package com.obridex.idosdk

data class TSIdoInitOptions(
    val serverPath: String,
    val pollingTimeout: Int? = null,
    val resourceUri: String? = null,
    val locale: String? = null,
    val collectRiskData: Boolean = false
) {}
