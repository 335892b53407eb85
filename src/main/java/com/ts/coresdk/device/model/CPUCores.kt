/*
 * Pairs an attribute key with a CPU core count held as an Int.
 */
package com.ts.coresdk.device.model

data class CPUCores(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Int,
): TSSingleDeviceDataAttribute<Int>()
