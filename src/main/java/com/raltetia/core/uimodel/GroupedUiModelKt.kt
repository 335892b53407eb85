/*
 * Converts a GroupedModel into a GroupedUiModel for the dark mode flag, pairing each property
 * entry with the shadow and border at the same index and each arrangement with its alignment. When
 * the first property's default state has a background image, every state's background is cleared
 * and the group is wrapped via toBoxUiModel. Otherwise the properties pass through unchanged. Each
 * child is converted with toUiModel using the same flag.
 */
package com.raltetia.core.uimodel

import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.GroupedModel

@Suppress("UnsafeCallOnNullableType")
fun GroupedModel.toGroupedUiModel(
    isDarkMode: Boolean
): UiModel {
    val backgroundImage = properties?.firstOrNull()?.default?.background?.backgroundImage

    // With a background image, the group is wrapped in a box that draws the background
    val uiModel = if (backgroundImage != null) {
        val groupUiModel = properties.let { blockStateList ->
            GroupedUiModel(
                properties = blockStateList?.mapIndexed { i, model ->
                    val borderPropertiesList = this.borderPropertiesModels
                    // Backgrounds are nulled in all five states, so the inner group draws none and
                    // only the wrapping box shows the background.
                    transformBlockStateContainerProperties(
                        model.copy(
                            default = model.default.copy(background = null),
                            pressed = model.pressed?.copy(background = null),
                            hovered = model.hovered?.copy(background = null),
                            focussed = model.focussed?.copy(background = null),
                            disabled = model.disabled?.copy(background = null),
                        ),
                        this.shadows?.getOrNull(i),
                        borderPropertiesList?.getOrNull(i),
                        isDarkMode,
                    )
                },
                contentAlignments = this.arrangements.mapIndexed { i, arrangement ->
                    transformBlockStateBoxContentAlignment(
                        arrangement,
                        this.alignments[i]
                    )
                },
                viewableItems = this.settings.viewableItems,
                transitionUiModel = this.settings.transition.toTransitionUiModel(),
                children = this.children.map { it.toUiModel(isDarkMode) },
            )
        }

        // The cast holds because backgroundImage was non-null, so the background object it came
        // from exists.
        groupUiModel.toBoxUiModel(
            properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
            isDarkMode,
        )
    } else {
        null
    }

    // This branch runs when uiModel is null, which means the first default state has no background
    // image. alignments must have at least as many entries as arrangements, or alignments[i]
    // throws.
    return uiModel ?: GroupedUiModel(
        properties = properties?.mapIndexed { i, model ->
            val borderPropertiesList = this.borderPropertiesModels
            // getOrNull leaves an entry without a shadow or border when that list is shorter. For
            // example, with two properties and one shadow, the second entry gets a null shadow.
            transformBlockStateContainerProperties(
                model,
                this.shadows?.getOrNull(i),
                borderPropertiesList?.getOrNull(i),
                isDarkMode,
            )
        },
        contentAlignments = this.arrangements.mapIndexed { i, arrangement ->
            transformBlockStateBoxContentAlignment(
                arrangement,
                this.alignments[i]
            )
        },
        viewableItems = this.settings.viewableItems,
        transitionUiModel = this.settings.transition.toTransitionUiModel(),
        children = this.children.map { it.toUiModel(isDarkMode) },
    )
}
