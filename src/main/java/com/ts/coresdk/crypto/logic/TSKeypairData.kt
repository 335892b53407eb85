/*
 * Bundles a key tag string with its Encryptor.PublicKeyData in one value.
 */
package com.ts.coresdk.crypto.logic

import com.ts.coresdk.crypto.Encryptor

data class TSKeypairData(val keyTag: String, val publicKeyData: Encryptor.PublicKeyData)
