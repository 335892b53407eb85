package com.ts.coresdk.crypto

import android.content.Context
import com.ts.coresdk.ITSModuleInfo

/**
 * A key pair of the key store, known by its tag (alias): its id and public key go to servers, its
 * private key stays in the store and signs.
 */
abstract class BaseKeyPair(
    protected val context: Context,
    protected val moduleInfo: ITSModuleInfo,
    val keyTag: String,
    protected val publicKey: Encryptor.PublicKeyData
) {
    /** The id the server knows the key by. */
    val keyId: String get() = keyTag

    /** The public key as Base64 of its encoded (X.509) form. */
    val publicKeyData: String get() = publicKey.encoded

    val keyAlgorithm: String get() = publicKey.algorithm
}
