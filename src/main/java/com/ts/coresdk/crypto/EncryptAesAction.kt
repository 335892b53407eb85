/*
 * Passes AES encryption of raw bytes to the shared cryptography provider, along with the context
 * and module info, and returns a string.
 */
package com.ts.coresdk.crypto

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import javax.crypto.SecretKey

internal object EncryptAesAction {
    suspend fun invokeEncrypt(
        context: Context,
        info: ITSModuleInfo,
        data: ByteArray,
        key: SecretKey
    ): String =
        TSCryptographyManagerImp.cryptographyProvider.encryptAES(context, info, data, key)

}
