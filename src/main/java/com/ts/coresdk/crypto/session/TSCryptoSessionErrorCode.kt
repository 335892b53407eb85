/*
 * Crypto session failure kinds, each carrying a fixed integer code.
 */
package com.ts.coresdk.crypto.session

enum class TSCryptoSessionErrorCode(val errorCode: Int) {
    KeyExchangeFailed(0),
    FailedToParseKeyExchangeResponse(1)
}
