package com.ts.coresdk.crypto.logic

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.BaseKeyPair
import com.ts.coresdk.crypto.Encryptor

/** A key pair that signs without asking the user. */
class TSRegularKeyPair(
    context: Context,
    moduleInfo: ITSModuleInfo,
    keyTag: String,
    publicKeyData: Encryptor.PublicKeyData
) : BaseKeyPair(context, moduleInfo, keyTag, publicKeyData)
