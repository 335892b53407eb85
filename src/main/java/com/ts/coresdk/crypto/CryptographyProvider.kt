package com.ts.coresdk.crypto

import android.content.Context
import android.util.Base64
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.logic.CryptographyActionError
import com.ts.coresdk.crypto.logic.SignWithKeyResult
import java.security.Signature
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The key operations over an Encryptor's store: signing with a stored private key, AES-GCM with
 * a given secret key, and password-derived secret keys.
 */
internal class CryptographyProvider(val encryptor: AndroidKeyStoreEncryptor) {

    /**
     * Signs with the private key under keyAlias (SHA256withECDSA or SHA256withRSA/PSS by the key's
     * algorithm); a signature authenticator, when given, unlocks the signature first. The
     * signature comes back as Base64.
     */
    suspend fun signWithKey(
        context: Context,
        moduleInfo: ITSModuleInfo,
        signatureAuthenticator: SignatureAuthenticator?,
        keyAlias: String,
        dataToSign: ByteArray
    ): SignWithKeyResult {
        val keyPair = encryptor.getKeyPair(context, moduleInfo, keyAlias)
            ?: return SignWithKeyResult.Failure(CryptographyActionError.UnableToProcess("No key under $keyAlias"))
        val algorithm = if (keyPair.private.algorithm.equals("EC", ignoreCase = true)) "SHA256withECDSA" else "SHA256withRSA/PSS"
        var signature = Signature.getInstance(algorithm)
        signature.initSign(keyPair.private)
        if (signatureAuthenticator != null) {
            when (val result = signatureAuthenticator.authenticateSignature(context, signature)) {
                is SignatureAuthenticatorResult.Success -> signature = result.authenticatedSignature
                is SignatureAuthenticatorResult.Failure -> return SignWithKeyResult.Failure(result.error)
            }
        }
        signature.update(dataToSign)
        return SignWithKeyResult.Success(Base64.encodeToString(signature.sign(), Base64.NO_WRAP))
    }

    /** AES-GCM: the result is Base64 of the 12-byte IV followed by the cipher text. */
    fun encryptAES(context: Context, info: ITSModuleInfo, data: ByteArray, key: SecretKey): String {
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.encoded, "AES"))
        return Base64.encodeToString(cipher.iv + cipher.doFinal(data), Base64.NO_WRAP)
    }

    fun decryptAES(encryptedData: String, key: SecretKey): ByteArray {
        val bytes = Base64.decode(encryptedData, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.encoded, "AES"), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE)
    }

    fun generateSecretKey(password: CharArray, salt: ByteArray, iterations: Int, keyLength: Int, algorithm: String): SecretKey =
        encryptor.generateSecretKey(password, salt, iterations, keyLength, algorithm)

    companion object {
        private const val AES_MODE = "AES/GCM/NoPadding"
        private const val IV_SIZE = 12
    }
}
