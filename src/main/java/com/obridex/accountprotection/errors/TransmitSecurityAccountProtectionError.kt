/*
 * Defines a closed set of account-protection error subtypes, each wrapping one core error subtype
 * and copying its errorMessage into the base class. Callers can match exhaustively with when.
 */
package com.obridex.accountprotection.errors

import com.ts.coresdk.errors.TransmitSecurityError

sealed class TransmitSecurityAccountProtectionError(val errorMessage: String) {
    /**
     * Because this toString is final, Kotlin does not generate toString for the data subclasses,
     * so every subtype prints only its message.
     */
    final override fun toString(): String {
        return errorMessage
    }

    /**
     * The generated equals and hashCode compare the wrapped core error, even though that value is
     * private.
     */
    data class InternalError(private val transmitSecurityError: TransmitSecurityError.InternalError)
        : TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    data class Disabled(private val transmitSecurityError: TransmitSecurityError.Disabled)
        : TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    data class ConnectionError(private val transmitSecurityError: TransmitSecurityError.ConnectionError)
        : TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    data class NotSupportedActionError(private val transmitSecurityError: TransmitSecurityError.NotSupportedActionError)
        : TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

}
