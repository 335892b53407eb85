/*
 * Reports either a result of type T or a TSCryptoSessionError.
 */
package com.ts.coresdk.crypto.session

interface TSCryptoSessionCallback<T> {
    fun onSuccess(result: T)
    fun onError(error: TSCryptoSessionError)
}
