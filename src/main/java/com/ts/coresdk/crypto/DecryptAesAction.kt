/*
 * Passes AES decryption of a string to the shared cryptography provider and returns raw bytes.
 */
package com.ts.coresdk.crypto

import javax.crypto.SecretKey

internal object DecryptAesAction {

    suspend fun invokeDecrypt(encryptedData: String, key: SecretKey): ByteArray =
        TSCryptographyManagerImp.cryptographyProvider.decryptAES(encryptedData, key)

}
