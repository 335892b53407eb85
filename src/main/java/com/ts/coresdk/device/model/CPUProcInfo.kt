/*
 * Pairs an attribute key with CPU details held as a string-to-string map.
 */
package com.ts.coresdk.device.model

data class CPUProcInfo(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Map<String, String>,
): TSSingleDeviceDataAttribute<Map<String, String>>()
