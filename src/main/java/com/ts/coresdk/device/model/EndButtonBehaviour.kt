/*
 * Holds one nullable string attribute value together with its key.
 */
package com.ts.coresdk.device.model

data class EndButtonBehaviour(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
