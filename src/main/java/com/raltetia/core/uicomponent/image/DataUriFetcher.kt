/*
 * Exposes an optional Coil ImageLoader to composables through a composition local, null unless
 * provided.
 */
package com.raltetia.core.uicomponent.image

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import coil.ImageLoader

val LocalRoktImageLoader: ProvidableCompositionLocal<ImageLoader?> = compositionLocalOf { null }
