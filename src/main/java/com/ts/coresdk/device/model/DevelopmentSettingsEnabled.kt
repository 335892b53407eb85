/*
 * Holds one non-null boolean device attribute together with its key.
 */
package com.ts.coresdk.device.model

data class DevelopmentSettingsEnabled(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
