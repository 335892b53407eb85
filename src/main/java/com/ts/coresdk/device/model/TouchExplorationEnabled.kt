/*
 * Holds a Boolean touch-exploration flag under its attribute key.
 */
package com.ts.coresdk.device.model

data class TouchExplorationEnabled(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
): TSSingleDeviceDataAttribute<Boolean>()
