/*
 * Renders a remote image through Coil for an ImageUiModel, picking a style block from its
 * per-breakpoint properties and the pseudo state and chaining that block's modifier. Nothing is
 * drawn when the URL is empty or after a load has failed.
 */
package com.raltetia.core.uicomponent

import coil.imageLoader
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.raltetia.core.uicomponent.image.LocalRoktImageLoader
import com.raltetia.core.uimodel.ImageUiModel
import com.raltetia.core.uimodel.PseudoState
import com.raltetia.core.uimodel.getStateBlockElement

@Composable
public fun ImageComponent(
    uiModel: ImageUiModel,
    breakpointIndex: Int,
    pseudoState: PseudoState,
    modifier: Modifier = Modifier,
) {
    // Clamp the breakpoint index to the last available property block
    val stateBlockIndex: Int =
        if (breakpointIndex <= (uiModel.properties?.size ?: 0) - 1) {
            // With three property blocks, index 1 stays 1, while index 5 falls back to the last
            // block, 2.
            breakpointIndex
        } else if (uiModel.properties?.isNotEmpty() == true) {
            (uiModel.properties?.size ?: 0) - 1
        } else {
            // Null or empty properties fall back to index 0.
            0
        }
    val stateBlock =
        getStateBlockElement(pseudoState, stateBlockIndex, uiModel.properties)
    if (uiModel.url.isEmpty()) return

    // This flag is remembered across recompositions, so once onError sets it, every later
    // recomposition returns early and emits nothing.
    val onImageError = remember { mutableStateOf(false) }
    if (onImageError.value) {
        return
    }
    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(uiModel.url)
        .crossfade(true)
        .build()
    // This may be null, in which case the context's default Coil image loader is used instead.
    val imageLoader = LocalRoktImageLoader.current

    AsyncImage(
        model = request,
        contentDescription = uiModel.alt,
        imageLoader = imageLoader ?: LocalContext.current.imageLoader,
        modifier = modifier
            .then(stateBlock?.modifier ?: Modifier)
            .semantics { role = Role.Image },
        onError = remember(onImageError) {
            { onImageError.value = true }
        },
        alignment = uiModel.alignment,
        contentScale = uiModel.scale,
    )
}
