/*
 * Models SDK failures as a sealed set of four cases, each holding one message string, so a when
 * over them can be exhaustive.
 */
package com.ts.coresdk.errors

sealed class TransmitSecurityError {
    data class Disabled(val errorMessage: String) : TransmitSecurityError()
    data class InternalError(val errorMessage: String) : TransmitSecurityError()
    data class ConnectionError(val errorMessage: String) : TransmitSecurityError()
    data class NotSupportedActionError(val errorMessage: String) : TransmitSecurityError()
}
