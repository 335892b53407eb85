package com.obridex.accountprotection

import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError

/**
 * Receives the outcome of TSAccountProtection.triggerAction.
 */
interface ITransmitSecurityTriggerActionEventCallback {
    fun onResponse(response: TransmitSecurityTriggerActionResponse)
    fun onFailed(error: TransmitSecurityAccountProtectionError)
}

/**
 * The answer to a triggered action: the action token the server issued.
 */
interface TransmitSecurityTriggerActionResponse {
    fun token(): String
}

/**
 * The actions TSAccountProtectionExtension offers to the SDKs that embed account protection.
 */
interface TSAccountProtectionExtensionInterface
