/*
 * Pairs an attribute key with the list of build partitions as one device attribute.
 */
package com.ts.coresdk.device.model

data class FingerprintPartitions(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: List<BuildPartition>
) : TSSingleDeviceDataAttribute<(List<BuildPartition>)>()
