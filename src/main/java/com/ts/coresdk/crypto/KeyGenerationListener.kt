/*
 * Adapts the key generation listener callbacks to a suspended caller by resuming the stored
 * continuation with a Result. A success pairs the alias with the public key data, and a failure
 * carries a throwable, so the caller never has to handle a thrown exception.
 */
package com.ts.coresdk.crypto

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.logic.TSKeypairData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class KeyGenerationListener(
    private val context: Context,
    private val info: ITSModuleInfo,
    private val continuation: Continuation<Result<TSKeypairData>>,
    private val keyAlias: String
) : Encryptor.GenerateKeysListener {
    override fun onKeyGenerated(publicKeyData: Encryptor.PublicKeyData) {
        TSLog.d(context, info, "Successfully generated key")
        // The alias comes from the constructor because the listener callback supplies only the
        // public key data.
        continuation.resume(Result.success(TSKeypairData(keyAlias, publicKeyData)))
    }

    /**
     * The error can be null, in which case a new Exception with the same text as the log line is
     * used.
     */
    override fun onKeyGenerationFailure(error: KeyStoreError?) {
        TSLog.e(context, info, "Error while generating key $error")
        // The failure is handed back as a Result value, the continuation itself resumes normally
        continuation.resume(
            Result.failure(error?.t ?: Exception("Error while generating key $error"))
        )
    }
}
