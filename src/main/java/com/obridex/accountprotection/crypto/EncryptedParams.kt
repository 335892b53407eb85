/*
 * Holds encrypted data together with its key and data type.
 */
package com.obridex.accountprotection.crypto

internal data class EncryptedParams(
    val data: String,
    val key: String,
    val dataType: String
)
