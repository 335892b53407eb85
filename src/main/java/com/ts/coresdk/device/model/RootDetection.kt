/*
 * Pairs an attribute key with an optional RootDetectionModel as one device attribute.
 */
package com.ts.coresdk.device.model

data class RootDetection(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: RootDetectionModel?
) :
    TSSingleDeviceDataAttribute<RootDetectionModel?>()
