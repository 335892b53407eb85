/*
 * Models the ways a biometric signing attempt can fail as a closed set of cases, each carrying a
 * message, so callers can branch over every case in an exhaustive when expression.
 */
package com.ts.coresdk.crypto.api

/**
 * Subclasses override errorMsg; most require a non-null message, while NoMatch, UnKnown and Other
 * accept null.
 */
sealed class SignBiometricAuthenticateError(open val errorMsg: String?) {
    data class UnableToProcess(override val errorMsg: String) :
        SignBiometricAuthenticateError(errorMsg)

    data class TimeOut(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)
    data class NoSpace(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)
    data class Canceled(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)
    data class Lockout(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)
    data class LockoutPermanent(override val errorMsg: String) :
        SignBiometricAuthenticateError(errorMsg)

    data class UserCanceled(override val errorMsg: String) :
        SignBiometricAuthenticateError(errorMsg)

    data class NegativeButton(override val errorMsg: String) :
        SignBiometricAuthenticateError(errorMsg)

    data class NoMatch(override val errorMsg: String?) : SignBiometricAuthenticateError(errorMsg)

    data class UnKnown(override val errorMsg: String?) : SignBiometricAuthenticateError(errorMsg)

    /**
     * Only this case also keeps the underlying Throwable, which may itself be null.
     */
    data class Other(override val errorMsg: String?, val t: Throwable?) : SignBiometricAuthenticateError(errorMsg)
}
