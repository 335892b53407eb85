/*
 * Maps each failure kind to a TransmitSecurityError subtype with a fixed message. The subsystem or
 * action name is put into the text where one is passed.
 */
package com.ts.coresdk.errors

/**
 * Builds the core's errors with their messages, so every module reports them in the same words.
 */
object TSErrorFactory {
    /**
     * Not being initialized is reported as InternalError, not as a subtype of its own. Example:
     * "Core" gives "Core SDK wasn't initialized".
     */
    fun createInitializeError(subSystemName: String): TransmitSecurityError =
        TransmitSecurityError.InternalError("$subSystemName SDK wasn't initialized")

    fun createDisabledError(subSystemName: String): TransmitSecurityError =
        TransmitSecurityError.Disabled("$subSystemName SDK is disabled")

    fun createConnectionError(): TransmitSecurityError =
        TransmitSecurityError.ConnectionError("No network connection")

    fun createInternalError(): TransmitSecurityError =
        TransmitSecurityError.InternalError("Internal error")

    fun createNotSupportedActionError(action: String): TransmitSecurityError =
        TransmitSecurityError.NotSupportedActionError("Action $action is not supported")
}
