/*
 * Failure kinds, each carrying the message text reported for that failure.
 */
package com.obridex.idosdk.device.model

internal enum class CitadelPayloadError(val msg: String) {
    //Error Codes
    MissingPublicKey("Failed to load device key"),
    GeneralError("Failed to collect risk data")
}
