/*
 * Sealed hierarchy of cryptography failures in which each data class overrides the base message
 * and optional cause, so errorMessage and throwable can be read from the base type without
 * matching a case.
 */
package com.ts.coresdk.crypto.api

sealed class CryptographyError(
    open val errorMessage: String,
    open val throwable: Throwable?
) : BaseCryptographyError {

    /**
     * Being data classes, two errors with equal message and throwable compare equal.
     */
    data class LoadKeyFailed(
        override val errorMessage: String,
        override val throwable: Throwable?
    ) : CryptographyError(errorMessage, throwable)

    data class GenerateKeyFailed(
        override val errorMessage: String,
        override val throwable: Throwable?
    ) :
        CryptographyError(errorMessage, throwable)

    data class InternalError(
        override val errorMessage: String,
        override val throwable: Throwable?
    ) : CryptographyError(errorMessage, throwable)
}
