/*
 * Passes password-based secret key derivation to the shared cryptography provider, with the salt,
 * iteration count, key length and algorithm name chosen by the caller.
 */
package com.ts.coresdk.crypto

import javax.crypto.SecretKey

internal object SecretKeyGenerator {
    suspend fun invokeSecretKeyGeneration(
        password: CharArray,
        salt: ByteArray,
        iterations: Int,
        keyLength: Int,
        algorithm: String
    ): SecretKey =
        TSCryptographyManagerImp.cryptographyProvider.generateSecretKey(
            password,
            salt,
            iterations,
            keyLength,
            algorithm
        )

}
