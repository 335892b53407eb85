/*
 * A composition local for the SDK graph; reading it outside a provider throws.
 */
package com.raltetia.roktsdk.di

import androidx.compose.runtime.compositionLocalOf

val LocalSdkProvider = compositionLocalOf<SdkProvider> { error("No SdkProvider provided") }
