/*
 * Converts a network progress-indicator description into the core layout model. It resolves
 * per-breakpoint styles for the container and for three indicator lists: plain, active and seen.
 * Container styles are split by property into state blocks and handed to transformContainerModel.
 * Indicator styles are accumulated across entries with indicatorItemStyle, so each entry builds on
 * the ones before it. The active and seen lists are layered over the plain list at matching
 * indexes and padded with its remaining entries, then each list is flattened by
 * toIndicatorItemStyle.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.layout.ProgressIndicatorItemStyleModel
import com.raltetia.core.model.layout.ProgressIndicatorModel
import com.raltetia.core.model.layout.TextModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.IndicatorStyles
import com.raltetia.network.model.additiveDeepCopy

/**
 * The breakpoints map reaches only the outer container; indicator lists are flattened without it,
 * so their entries are matched purely by list position.
 */
fun com.raltetia.network.model.ProgressIndicatorModel.toProgressIndicatorModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    dataBinding: RoktDataBinding
): ProgressIndicatorModel {
    // Each own entry is split into six parallel per-property lists with one state block per entry,
    // so index i in every list refers to the same entry. The count passed is the number of own
    // entries, or 0 when styles, elements or own are absent.
    val ownContainer = transformContainerModel(
        breakpoints,
        emptyList(),
        this.styles?.elements?.own?.size ?: 0,
        this.styles?.elements?.own?.map {
            BasicStateStylingBlock(
                default = it.default.container,
                pressed = it.pressed?.container,
                hovered = it.hovered?.container,
                focussed = it.focussed?.container,
                disabled = it.disabled?.container,
            )
        },
        this.styles?.elements?.own?.map {
            BasicStateStylingBlock(
                default = it.default.background,
                pressed = it.pressed?.background,
                hovered = it.hovered?.background,
                focussed = it.focussed?.background,
                disabled = it.disabled?.background,
            )
        },
        this.styles?.elements?.own?.map {
            BasicStateStylingBlock(
                default = it.default.border,
                pressed = it.pressed?.border,
                hovered = it.hovered?.border,
                focussed = it.focussed?.border,
                disabled = it.disabled?.border,
            )
        },
        this.styles?.elements?.own?.map {
            BasicStateStylingBlock(
                default = it.default.dimension,
                pressed = it.pressed?.dimension,
                hovered = it.hovered?.dimension,
                focussed = it.focussed?.dimension,
                disabled = it.disabled?.dimension,
            )
        },
        this.styles?.elements?.own?.map {
            BasicStateStylingBlock(
                default = it.default.flexChild,
                pressed = it.pressed?.flexChild,
                hovered = it.hovered?.flexChild,
                focussed = it.focussed?.flexChild,
                disabled = it.disabled?.flexChild,
            )
        },
        this.styles?.elements?.own?.map {
            BasicStateStylingBlock(
                default = it.default.spacing,
                pressed = it.pressed?.spacing,
                hovered = it.hovered?.spacing,
                focussed = it.focussed?.spacing,
                disabled = it.disabled?.spacing,
            )
        },
    )

    // Each indicator inherits the accumulated styles of the indicators before it
    var def: IndicatorStyles? = null
    // These accumulators carry the merged result of all earlier entries into the next one,
    // separately for each interaction state.
    var pressed: IndicatorStyles? = null
    var hovered: IndicatorStyles? = null
    var focussed: IndicatorStyles? = null
    var disabled: IndicatorStyles? = null

    // Example: entries A and B produce [A merged with nothing, B merged with the result for A].
    // When an entry's state is null, the previous accumulated value is reused unchanged, so a
    // state set once persists into later entries.
    val ownIndicator = this.styles?.elements?.indicator?.map {
        def = indicatorItemStyle(it.default, def)
        pressed = indicatorItemStyle(it.pressed, pressed)
        hovered = indicatorItemStyle(it.hovered, hovered)
        focussed = indicatorItemStyle(it.focussed, focussed)
        disabled = indicatorItemStyle(it.disabled, disabled)
        // The accumulated values are captured at this point, so later entries do not alter blocks
        // already produced.
        BasicStateStylingBlock(
            default = def as IndicatorStyles,
            pressed = pressed,
            hovered = hovered,
            focussed = focussed,
            disabled = disabled,
        )
    } as List<BasicStateStylingBlock<IndicatorStyles>>

    // When activeIndicator is present, each entry is first accumulated like the plain list. It is
    // then merged at the same index with the plain list's resolved entry. Past the end of the
    // plain list, getOrNull yields null and the accumulated active value is used alone.
    val activeIndicator = buildList {
        val activeStyles = this@toProgressIndicatorModel.styles?.elements?.activeIndicator
        if (activeStyles != null) {
            var def: IndicatorStyles? = null
            var pressed: IndicatorStyles? = null
            var hovered: IndicatorStyles? = null
            var focussed: IndicatorStyles? = null
            var disabled: IndicatorStyles? = null
            // index ends as the last mapped position, or stays -1 when activeStyles is an empty
            // list.
            var index: Int = -1

            this.addAll(
                activeStyles.mapIndexed { i, it ->
                    index = i
                    def = indicatorItemStyle(it.default, def)
                    pressed = indicatorItemStyle(it.pressed, pressed)
                    hovered = indicatorItemStyle(it.hovered, hovered)
                    focussed = indicatorItemStyle(it.focussed, focussed)
                    disabled = indicatorItemStyle(it.disabled, disabled)

                    BasicStateStylingBlock(
                        default = indicatorItemStyle(def, ownIndicator.getOrNull(i)?.default) as IndicatorStyles,
                        pressed = indicatorItemStyle(pressed, ownIndicator.getOrNull(i)?.pressed),
                        hovered = indicatorItemStyle(hovered, ownIndicator.getOrNull(i)?.hovered),
                        focussed = indicatorItemStyle(focussed, ownIndicator.getOrNull(i)?.focussed),
                        disabled = indicatorItemStyle(disabled, ownIndicator.getOrNull(i)?.disabled),
                    )
                }
            )

            // Padding from the plain list depends on seenIndicator being null or an empty list; a
            // non-empty seenIndicator leaves the active list at exactly the active entries.
            val elementsAreNullOrEmpty =
                (this@toProgressIndicatorModel.styles?.elements?.seenIndicator == null || this@toProgressIndicatorModel.styles?.elements?.seenIndicator?.isEmpty() == true)

            // Both branches append the plain entries that lie beyond the active list. With 3 plain
            // entries and 1 active entry, index is 0, so plain entries 1 and 2 follow. With an
            // empty active list, index is -1 and all plain entries follow.
            if (elementsAreNullOrEmpty && index != -1) {
                addAll(ownIndicator.drop(index + 1))
            } else if (elementsAreNullOrEmpty) {
                addAll(ownIndicator.drop(if (index == -1) 0 else index + 1))
            }
        } else if (this@toProgressIndicatorModel.styles?.elements?.seenIndicator?.isEmpty() == true) {
            addAll(ownIndicator)
        }
    }

    // The seen list uses the same per-index layering as the active list, but it is always padded
    // with the remaining plain entries. It equals the whole plain list when seenIndicator is null
    // or empty. It is therefore empty only when the plain list is empty and no seen entries are
    // given.
    val seenIndicator = buildList {
        val seenStyles = this@toProgressIndicatorModel.styles?.elements?.seenIndicator
        if (seenStyles != null) {
            var def: IndicatorStyles? = null
            var pressed: IndicatorStyles? = null
            var hovered: IndicatorStyles? = null
            var focussed: IndicatorStyles? = null
            var disabled: IndicatorStyles? = null
            var index: Int = -1

            this.addAll(
                seenStyles.mapIndexed { i, it ->
                    index = i
                    def = indicatorItemStyle(it.default, def)
                    pressed = indicatorItemStyle(it.pressed, pressed)
                    hovered = indicatorItemStyle(it.hovered, hovered)
                    focussed = indicatorItemStyle(it.focussed, focussed)
                    disabled = indicatorItemStyle(it.disabled, disabled)

                    BasicStateStylingBlock(
                        default = indicatorItemStyle(def, ownIndicator.getOrNull(i)?.default) as IndicatorStyles,
                        pressed = indicatorItemStyle(pressed, ownIndicator.getOrNull(i)?.pressed),
                        hovered = indicatorItemStyle(hovered, ownIndicator.getOrNull(i)?.hovered),
                        focussed = indicatorItemStyle(focussed, ownIndicator.getOrNull(i)?.focussed),
                        disabled = indicatorItemStyle(disabled, ownIndicator.getOrNull(i)?.disabled),
                    )
                }
            )

            addAll(ownIndicator.drop(if (index == -1) 0 else index + 1))
        } else {
            addAll(ownIndicator)
        }
    }

    // Active and seen styles become null when their built lists are empty, while plain indicator
    // styles are always converted. The start position falls back to 1. The last flag is true only
    // when isImportantForAccessibility is explicitly false, not when it is null. The indicator
    // value is resolved through the data binding against the given offer layout.
    return ProgressIndicatorModel(
        ownContainer.properties,
        ownContainer.breakpoints,
        ownContainer.alignments,
        ownContainer.arrangements,
        ownContainer.borderPropertiesModels,
        ownContainer.shadows,
        ownContainer.gaps,
        dataBinding.bindValue(this.indicator, offerLayout = layout),
        ownIndicator.toIndicatorItemStyle(),
        activeIndicator.takeIf { it.isNotEmpty() }?.toIndicatorItemStyle(),
        seenIndicator.takeIf { it.isNotEmpty() }?.toIndicatorItemStyle(),
        this.settings?.startPosition ?: 1,
        this.isImportantForAccessibility == false,
    )
}

/**
 * Merges two indicator styles. A null lhs yields rhs as is, possibly null. Otherwise each of the
 * seven style properties of lhs, including text, is combined with the matching rhs property
 * through additiveDeepCopy, and any other fields of lhs are kept by copy. Callers pass the newer
 * or more specific style as lhs and the earlier or fallback style as rhs.
 */
private fun indicatorItemStyle(
    lhs: IndicatorStyles?,
    rhs: IndicatorStyles?
): IndicatorStyles? {
    if (lhs == null) {
        return rhs
    } else {
        return lhs.copy(
            container = lhs.container.additiveDeepCopy(rhs?.container),
            background = lhs.background.additiveDeepCopy(rhs?.background),
            border = lhs.border.additiveDeepCopy(rhs?.border),
            dimension = lhs.dimension.additiveDeepCopy(rhs?.dimension),
            flexChild = lhs.flexChild.additiveDeepCopy(rhs?.flexChild),
            spacing = lhs.spacing.additiveDeepCopy(rhs?.spacing),
            text = lhs.text.additiveDeepCopy(rhs?.text),
        )
    }
}

/**
 * Flattens a list of per-entry indicator state blocks into the item style model. The six box
 * properties go through transformContainerModel with no breakpoint map and the list size as the
 * count, while text styles are converted separately.
 */
private fun List<BasicStateStylingBlock<IndicatorStyles>>.toIndicatorItemStyle(): ProgressIndicatorItemStyleModel {
    val ownContainer = transformContainerModel(
        null,
        emptyList(),
        this.size,
        this.map { stateBlock ->
            BasicStateStylingBlock(
                default = stateBlock.default.container,
                pressed = stateBlock.pressed?.container,
                hovered = stateBlock.hovered?.container,
                focussed = stateBlock.focussed?.container,
                disabled = stateBlock.disabled?.container,
            )
        },
        this.map { stateBlock ->
            BasicStateStylingBlock(
                default = stateBlock.default.background,
                pressed = stateBlock.pressed?.background,
                hovered = stateBlock.hovered?.background,
                focussed = stateBlock.focussed?.background,
                disabled = stateBlock.disabled?.background,
            )
        },
        this.map { stateBlock ->
            BasicStateStylingBlock(
                default = stateBlock.default.border,
                pressed = stateBlock.pressed?.border,
                hovered = stateBlock.hovered?.border,
                focussed = stateBlock.focussed?.border,
                disabled = stateBlock.disabled?.border,
            )
        },
        this.map { stateBlock ->
            BasicStateStylingBlock(
                default = stateBlock.default.dimension,
                pressed = stateBlock.pressed?.dimension,
                hovered = stateBlock.hovered?.dimension,
                focussed = stateBlock.focussed?.dimension,
                disabled = stateBlock.disabled?.dimension,
            )
        },
        this.map { stateBlock ->
            BasicStateStylingBlock(
                default = stateBlock.default.flexChild,
                pressed = stateBlock.pressed?.flexChild,
                hovered = stateBlock.hovered?.flexChild,
                focussed = stateBlock.focussed?.flexChild,
                disabled = stateBlock.disabled?.flexChild,
            )
        },
        this.map { stateBlock ->
            BasicStateStylingBlock(
                default = stateBlock.default.spacing,
                pressed = stateBlock.pressed?.spacing,
                hovered = stateBlock.hovered?.spacing,
                focussed = stateBlock.focussed?.spacing,
                disabled = stateBlock.disabled?.spacing,
            )
        },
    )
    // Text styles are split out here because transformContainerModel receives only the six box
    // properties; they keep the same per-entry order as the other lists.
    val textBlocks = map { stateBlock ->
        BasicStateStylingBlock(
            default = stateBlock.default.text,
            pressed = stateBlock.pressed?.text,
            hovered = stateBlock.hovered?.text,
            focussed = stateBlock.focussed?.text,
            disabled = stateBlock.disabled?.text,
        )
    }
    // The text model reuses the container's properties and carries a fixed BindData.Value instead
    // of bound content, so its per-state styling comes from textBlocks alone.
    return ProgressIndicatorItemStyleModel(
        ownContainer.properties,
        ownContainer.alignments,
        ownContainer.arrangements,
        ownContainer.borderPropertiesModels,
        ownContainer.shadows,
        ownContainer.gaps,
        text = TextModel.Basic(
            properties = ownContainer.properties,
            null,
            textBlocks.toTextStylingPropertiesStateBlock(),
            BindData.Value(""),
        ),
    )
}
