package com.obridex.idosdk.device.model

/**
 * key holds the lowercase wire string, which differs from the constant name.
 */
internal enum class CitadelPayloadStatus(val key: String) {
    /**
     * Enum representing status of a Citadel payload
     */

    Success("success"),
    Error("error")
}
