package com.ts.coresdk.crypto.logic

/**
 * Sealed so callers can match every case in an exhaustive when; adding a subclass breaks those
 * matches until handled. errorMsg is nullable here, but most cases narrow it to non-null; only
 * NoMatch, UnKnown and Other may carry null, and Other may also hold a null cause.
 */
sealed class CryptographyActionError(open val errorMsg: String?) {
    /**
     * Something went wrong with the operation
     */
    data class UnableToProcess(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * Operation timed out
     */
    data class TimeOut(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * Not enough storage space to complete the operation
     */
    data class NoSpace(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * Operation cancelled
     */
    data class Canceled(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * Device locked due to many attempts
     */
    data class Lockout(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * Device locked permanently
     */
    data class LockoutPermanent(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * User cancelled the auth
     */
    data class UserCanceled(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * Negative Button only
     */
    data class NegativeButton(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * No match
     */
    data class NoMatch(override val errorMsg: String?) : CryptographyActionError(errorMsg)

    /**
     * Unknown error
     */
    data class UnKnown(override val errorMsg: String?) : CryptographyActionError(errorMsg)

    /**
     * Any other Exception other than the ones mentioned above
     */
    data class Other(override val errorMsg: String?, val t: Throwable?) :
        CryptographyActionError(errorMsg)
}
