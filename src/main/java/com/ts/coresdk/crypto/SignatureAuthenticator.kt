/*
 * Suspending contract: given a Context and a Signature, it produces a
 * SignatureAuthenticatorResult.
 */
package com.ts.coresdk.crypto

import android.content.Context
import java.security.Signature

interface SignatureAuthenticator {
    suspend fun authenticateSignature(context: Context, signature: Signature): SignatureAuthenticatorResult
}
