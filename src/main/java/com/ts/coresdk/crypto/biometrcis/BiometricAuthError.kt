/*
 * Defines a closed set of biometric authentication failure kinds, each a data class holding a
 * message, so callers can branch exhaustively with a when expression.
 */
package com.ts.coresdk.crypto.biometrcis

/**
 * Each subclass overrides errorMsg with its own constructor property, so data-class equality and
 * copy include the message.
 */
sealed class BiometricAuthError(open val errorMsg: String?) {
    /**
     * NoMatch and UnKnown accept a null message; every other kind requires one.
     */
    data class NoMatch(override val errorMsg: String?) :
        BiometricAuthError(errorMsg)

    data class UnableToProcess(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class Canceled(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class TimeOut(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class Lockout(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class LockoutPermanent(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class NoSpace(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class UserCanceled(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class NegativeButton(
        override val errorMsg: String
    ) : BiometricAuthError(errorMsg)

    data class UnKnown(override val errorMsg: String?) :
        BiometricAuthError(errorMsg)
}
