/*
 * Builds core ImageModel values from the two network image kinds, both with Fit scaling and the
 * breakpoint from getBreakpoint. For a static image, the own style entries are folded in order, so
 * each of the five states builds on the same state from earlier entries, and each step yields one
 * general-properties block; the URL and alt come from the model itself. For a data image, each
 * entry is copied state by state without merging, the whole list is converted at once, and the URL
 * and alt come from a CreativeImage bound through the data binding.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.GeneralPropertiesModel
import com.raltetia.core.model.layout.ImageModel
import com.raltetia.core.model.layout.ImageScaleTypeModel
import com.raltetia.core.model.layout.ThemeUrlModel
import com.raltetia.core.model.placement.CreativeImage
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.DataImageModel
import com.raltetia.network.model.NetworkGeneralProperties
import com.raltetia.network.model.StaticImageModel
import com.raltetia.network.model.additiveDeepCopy

/**
 * Produces one block per own entry, so with three entries the third block reflects entries one to
 * three combined.
 */
fun StaticImageModel.toImageModel(breakpoints: Map<String, Int>?): ImageModel {
    // Stays null when styles, elements or own is missing, but becomes an empty list when own is
    // present and empty.
    var generalPropertiesBlockLogics: MutableList<BasicStateBlockModel<GeneralPropertiesModel>>? = null
    this.styles?.elements?.own?.let { elements ->
        generalPropertiesBlockLogics = mutableListOf<BasicStateBlockModel<GeneralPropertiesModel>>()
        // These five accumulators live outside the loop, so each iteration's result is the base
        // handed to additiveDeepCopy in the next; if they were declared inside the loop, entries
        // would stop building on each other.
        var generalProperties: NetworkGeneralProperties? = null
        var pressedGeneralProperties: NetworkGeneralProperties? = null
        var hoveredGeneralProperties: NetworkGeneralProperties? = null
        var focussedGeneralProperties: NetworkGeneralProperties? = null
        var disabledGeneralProperties: NetworkGeneralProperties? = null

        // Each style entry is merged on top of the ones before it
        elements.map { elementStyle ->
            generalProperties = elementStyle.default.let {
                // Only dimension, spacing, flexChild and background are taken from the state, and
                // for the first entry the merge base is null.
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            }.additiveDeepCopy(generalProperties) as NetworkGeneralProperties

            // When the entry has no pressed state, the let gives null and additiveDeepCopy is
            // still called on that null with the previous pressed value.
            pressedGeneralProperties = elementStyle.pressed?.let {
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            }.additiveDeepCopy(pressedGeneralProperties)

            // The hovered, focussed and disabled states follow the same pattern, each with its own
            // accumulator.
            hoveredGeneralProperties = elementStyle.hovered?.let {
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            }.additiveDeepCopy(hoveredGeneralProperties)

            focussedGeneralProperties = elementStyle.focussed?.let {
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            }.additiveDeepCopy(focussedGeneralProperties)

            disabledGeneralProperties = elementStyle.disabled?.let {
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            }.additiveDeepCopy(disabledGeneralProperties)
            // Each block captures the accumulators as they stand after this entry and is converted
            // immediately, rather than once at the end.
            generalPropertiesBlockLogics?.add(
                BasicStateStylingBlock(
                    generalProperties as NetworkGeneralProperties,
                    pressed = pressedGeneralProperties,
                    hovered = hoveredGeneralProperties,
                    focussed = focussedGeneralProperties,
                    disabled = disabledGeneralProperties
                ).toGeneralPropertiesBlockStateModel()
            )
        }
    }
    // The scale type is fixed to Fit, and the url and alt come straight from the static model with
    // no data binding.
    return ImageModel(
        generalPropertiesBlockLogics,
        breakpoints.getBreakpoint(),
        scaleType = ImageScaleTypeModel.Fit,
        url = ThemeUrlModel(this.url.light, this.url.dark),
        this.alt
    )
}

/**
 * Unlike the static version, styles are not merged across entries, and the image content comes
 * from the data binding rather than from fields on the model.
 */
fun DataImageModel.toImageModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    value: String?,
    dataBinding: RoktDataBinding
): ImageModel {
    // Holds the unconverted network blocks, and the whole list is converted in one call at the
    // return.
    var generalPropertiesBlockLogics: MutableList<BasicStateStylingBlock<NetworkGeneralProperties>>? = null
    this.styles?.elements?.own?.let { elements ->
        generalPropertiesBlockLogics = mutableListOf<BasicStateStylingBlock<NetworkGeneralProperties>>()
        // Every state gets a NetworkGeneralProperties even when absent; for example, an entry
        // without hovered yields hovered with null dimension, spacing, flexChild and background.
        elements.map { elementStyle ->
            BasicStateStylingBlock(
                NetworkGeneralProperties(
                    dimension = elementStyle.default.dimension,
                    spacing = elementStyle.default.spacing,
                    flexChild = elementStyle.default.flexChild,
                    background = elementStyle.default.background
                ),
                pressed = NetworkGeneralProperties(
                    dimension = elementStyle.pressed?.dimension,
                    spacing = elementStyle.pressed?.spacing,
                    flexChild = elementStyle.pressed?.flexChild,
                    background = elementStyle.pressed?.background
                ),
                hovered = NetworkGeneralProperties(
                    dimension = elementStyle.hovered?.dimension,
                    spacing = elementStyle.hovered?.spacing,
                    flexChild = elementStyle.hovered?.flexChild,
                    background = elementStyle.hovered?.background
                ),
                focussed = NetworkGeneralProperties(
                    dimension = elementStyle.focussed?.dimension,
                    spacing = elementStyle.focussed?.spacing,
                    flexChild = elementStyle.focussed?.flexChild,
                    background = elementStyle.focussed?.background
                ),
                disabled = NetworkGeneralProperties(
                    dimension = elementStyle.disabled?.dimension,
                    spacing = elementStyle.disabled?.spacing,
                    flexChild = elementStyle.disabled?.flexChild,
                    background = elementStyle.disabled?.background
                )
            ).apply {
                // The block is added as a side effect inside apply, and the list that map returns
                // is not used.
                generalPropertiesBlockLogics?.add(this)
            }
        }
    }

    // The bound CreativeImage may be null, and the return handles that case field by field.
    val image = dataBinding.bindModel(
        imageKey,
        clazz = CreativeImage::class.java,
        layout = layout
    )

    // With no bound image, light becomes an empty string while dark and alt stay null; with no own
    // styles, the first argument is null.
    return ImageModel(
        generalPropertiesBlockLogics?.toGeneralPropertiesBlockStateModel(),
        breakpoints.getBreakpoint(),
        scaleType = ImageScaleTypeModel.Fit,
        url = ThemeUrlModel(
            image?.light ?: "",
            image?.dark
        ),
        image?.alt
    )
}
