/*
 * Converts a OneByOneModel into its UI model, resolving each state block's properties, shadows and
 * borders for the current dark-mode setting. When the first property block's default background
 * has an image, the background is removed from every state of the container, and toBoxUiModel
 * wraps the result with that background. Otherwise the container is returned directly. Both
 * branches convert children recursively and set viewableItems to listOf(1).
 */
package com.raltetia.core.uimodel

import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.OneByOneModel

/**
 * Shadows and border models are matched to property blocks by index through getOrNull, so a
 * shorter list gives null for the remaining blocks. Alignments is indexed directly, so it must
 * have at least as many entries as arrangements.
 */
fun OneByOneModel.toOneByOneUiModel(isDarkModeEnabled: Boolean): UiModel {
    // With a background image, the background is drawn by a wrapping box instead of the container itself
    return properties?.firstOrNull()?.default?.background?.backgroundImage?.let {
        // Background is cleared in all five states, including optional ones that stay null, so no
        // state of the inner container draws its own background.
        OneByOneUiModel(
            properties = properties?.mapIndexed { index, state ->
                val withoutBackground = state.copy(
                    default = state.default.copy(background = null),
                    pressed = state.pressed?.copy(background = null),
                    hovered = state.hovered?.copy(background = null),
                    focussed = state.focussed?.copy(background = null),
                    disabled = state.disabled?.copy(background = null)
                )
                val shadow = shadows?.getOrNull(index)
                transformBlockStateContainerProperties(
                    withoutBackground,
                    shadow,
                    borderPropertiesModels?.getOrNull(index),
                    isDarkModeEnabled
                )
            },
            contentAlignments = arrangements.mapIndexed { index, viewContainerArrangement ->
                transformBlockStateBoxContentAlignment(
                    viewContainerArrangement,
                    alignments[index]
                )
            },
            transitionUiModel = transition.toTransitionUiModel(),
            children = children.map { it.toUiModel(isDarkModeEnabled) },
            viewableItems = listOf(1)
        ).toBoxUiModel(
            properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
            isDarkModeEnabled
        )
    } ?: OneByOneUiModel(
        properties = properties?.mapIndexed { index, properties ->
            val shadow = shadows?.getOrNull(index)
            transformBlockStateContainerProperties(
                properties,
                shadow,
                borderPropertiesModels?.getOrNull(index),
                isDarkModeEnabled
            )
        },
        contentAlignments = arrangements.mapIndexed { index, viewContainerArrangement ->
            transformBlockStateBoxContentAlignment(
                viewContainerArrangement,
                alignments[index]
            )
        },
        transitionUiModel = transition.toTransitionUiModel(),
        children = children.map { it.toUiModel(isDarkModeEnabled) },
        viewableItems = listOf(1)
    )
}
