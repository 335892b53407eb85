/*
 * Texts for a biometric prompt used in key pair signing; the subtitle may be null.
 */
package com.ts.coresdk.crypto.api

data class KeyPairSignBiometricPromptTexts(
    val title: String,
    val subTitle: String?,
    val negativeButton: String
)
