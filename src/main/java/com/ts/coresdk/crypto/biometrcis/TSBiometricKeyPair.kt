package com.ts.coresdk.crypto.biometrcis

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.BaseKeyPair
import com.ts.coresdk.crypto.Encryptor

/** A key pair whose private key is usable only after the user passed a biometric prompt. */
class TSBiometricKeyPair(
    context: Context,
    moduleInfo: ITSModuleInfo,
    keyTag: String,
    publicKeyData: Encryptor.PublicKeyData
) : BaseKeyPair(context, moduleInfo, keyTag, publicKeyData)
