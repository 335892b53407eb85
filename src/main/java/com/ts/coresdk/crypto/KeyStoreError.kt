/*
 * Key store failure carrying an error message and an optional cause.
 */
package com.ts.coresdk.crypto

sealed class KeyStoreError(open val error: String, open val t: Throwable?) {

    data class KeyStoreErrorImpl(
        override val error: String,
        override val t: Throwable?
    ) :
        KeyStoreError(error, t) {
        /**
         * Prints as KeyStoreError(...) rather than the data class default, KeyStoreErrorImpl(...).
         */
        override fun toString(): String = "KeyStoreError(error=$error, t=$t)"
    }
}
