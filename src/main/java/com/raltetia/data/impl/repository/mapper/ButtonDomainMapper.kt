/*
 * Converts three network button types (creative response, close button and static link) into the
 * matching ButtonModel variants of the core layout model. Each conversion splits the button's
 * per-element style blocks into six parallel lists, one per style property, and passes them to
 * transformContainerModel. It then copies the shared style output into the ButtonModel, converts
 * the children through the toModel functions and sorts them by their order property. The three
 * functions differ only in the extra fields they set: the response option and open target for
 * responses, nothing extra for close buttons, and the source and open target for static links.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.ButtonModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.core.model.placement.ResponseOption
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.CloseButtonChildren
import com.raltetia.network.model.CloseButtonModel
import com.raltetia.network.model.CreativeResponseChildren
import com.raltetia.network.model.CreativeResponseModel
import com.raltetia.network.model.LinkOpenTarget
import com.raltetia.network.model.StaticLinkChildren
import com.raltetia.network.model.StaticLinkModel

/**
 * Builds a response button. Style handling matches the other two converters, and the response
 * option, the open target and the response key given to the children are what this one adds.
 */
fun CreativeResponseModel<CreativeResponseChildren>.toButtonModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    dataBinding: RoktDataBinding,
): ButtonModel.Response {
    // Counts the style blocks and is 0 when styles, elements or own is null. In that case every
    // list below is also null rather than empty, so transformContainerModel receives nulls with a
    // count of 0.
    val totalElements = this.styles?.elements?.own?.size ?: 0
    // Each list below maps own in the same order, so index i refers to the same style block in all
    // six lists. For example, three blocks give totalElements 3 and six lists of three entries
    // each. The default state is read directly, while pressed, hovered, focussed and disabled are
    // nullable and yield null for a missing state.
    val containers =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.container,
                pressed = styleBlock.pressed?.container,
                hovered = styleBlock.hovered?.container,
                focussed = styleBlock.focussed?.container,
                disabled = styleBlock.disabled?.container,
            )
        }
    // Takes the background of each state, following the same index scheme as containers.
    val backgrounds =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.background,
                pressed = styleBlock.pressed?.background,
                hovered = styleBlock.hovered?.background,
                focussed = styleBlock.focussed?.background,
                disabled = styleBlock.disabled?.background,
            )
        }
    // Takes the border of each state. The border lists are passed on, and the border result is
    // read back as borderPropertiesModels.
    val originalBorders =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.border,
                pressed = styleBlock.pressed?.border,
                hovered = styleBlock.hovered?.border,
                focussed = styleBlock.focussed?.border,
                disabled = styleBlock.disabled?.border,
            )
        }
    // Takes the dimension of each state, in the same per-block order.
    val dimensions =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.dimension,
                pressed = styleBlock.pressed?.dimension,
                hovered = styleBlock.hovered?.dimension,
                focussed = styleBlock.focussed?.dimension,
                disabled = styleBlock.disabled?.dimension,
            )
        }
    // Takes the flexChild entry of each state, which is where the order used for sorting among
    // siblings is expected to come from.
    val flexChild =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.flexChild,
                pressed = styleBlock.pressed?.flexChild,
                hovered = styleBlock.hovered?.flexChild,
                focussed = styleBlock.focussed?.flexChild,
                disabled = styleBlock.disabled?.flexChild,
            )
        }
    // Takes the spacing of each state, which is the last of the six parallel lists.
    val spacings =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.spacing,
                pressed = styleBlock.pressed?.spacing,
                hovered = styleBlock.hovered?.spacing,
                focussed = styleBlock.focussed?.spacing,
                disabled = styleBlock.disabled?.spacing,
            )
        }

    // The arguments are positional, so the order here must stay breakpoints, the empty list, the
    // count, then container, background, border, dimension, flexChild and spacing. Reordering any
    // of them would hand the wrong property list to the wrong parameter.
    val styles =
        transformContainerModel(breakpoints, 
            emptyList(),
            totalElements,
            containers,
            backgrounds,
            originalBorders,
            dimensions,
            flexChild,
            spacings,
        )
    // Every style field comes straight from the transformContainerModel result. responseOption is
    // whatever dataBinding.bindModel returns for responseKey when asked for a ResponseOption with
    // the given layout.
    return ButtonModel.Response(
        properties = styles.properties,
        breakpoints = styles.breakpoints,
        alignments = styles.alignments,
        arrangements = styles.arrangements,
        borderPropertiesModels = styles.borderPropertiesModels,
        shadows = styles.shadows,
        responseOption =
            dataBinding.bindModel(
                this.responseKey,
                clazz = ResponseOption::class.java,
                layout = layout,
            ),
        openTarget =
            when (this.openLinks) {
                // The network and core types share the name LinkOpenTarget, so the core one is
                // written with its full package name. Passthrough and Internally map one to one.
                LinkOpenTarget.Passthrough -> com.raltetia.core.model.layout.LinkOpenTarget.Passthrough
                // Any value of openLinks other than Passthrough or Internally falls to the else
                // branch and becomes Externally.
                LinkOpenTarget.Internally -> com.raltetia.core.model.layout.LinkOpenTarget.Internally
                else -> com.raltetia.core.model.layout.LinkOpenTarget.Externally
            },
        gaps = styles.gaps,
        children =
            this.children.map {
                // Passes this.responseKey positionally as the third argument, so the response's
                // children receive its key. Close buttons and static links pass none.
                it.toModel(
                    breakpoints,
                    layout = layout,
                    this.responseKey,
                    dataBinding = dataBinding,
                )
            }.sortedBy {
                // Children with no properties, no first entry or no order sort as 0. sortedBy is
                // stable, so ties keep their source order. For example, orders 2, missing and 1
                // give keys 2, 0 and 1, and the result is the missing one, then 1, then 2.
                it.properties?.firstOrNull()?.default?.childPropertiesModel?.order ?: 0
            },
    )
}

/**
 * Builds a close button. It uses the same style extraction as the response button but has no
 * response option and no open target.
 */
fun CloseButtonModel<CloseButtonChildren>.toButtonModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    dataBinding: RoktDataBinding,
): ButtonModel.Close {
    // Evaluates to 0 when any part of the styles chain is null, and the lists below are then null.
    val totalElements = this.styles?.elements?.own?.size ?: 0
    // Projects the container of each state. All six lists share the index order of own.
    val containers =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.container,
                pressed = styleBlock.pressed?.container,
                hovered = styleBlock.hovered?.container,
                focussed = styleBlock.focussed?.container,
                disabled = styleBlock.disabled?.container,
            )
        }
    // Projects the background of each state, by the same index.
    val backgrounds =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.background,
                pressed = styleBlock.pressed?.background,
                hovered = styleBlock.hovered?.background,
                focussed = styleBlock.focussed?.background,
                disabled = styleBlock.disabled?.background,
            )
        }
    // Projects the border of each state, by the same index.
    val originalBorders =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.border,
                pressed = styleBlock.pressed?.border,
                hovered = styleBlock.hovered?.border,
                focussed = styleBlock.focussed?.border,
                disabled = styleBlock.disabled?.border,
            )
        }
    // Projects the dimension of each state, by the same index.
    val dimensions =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.dimension,
                pressed = styleBlock.pressed?.dimension,
                hovered = styleBlock.hovered?.dimension,
                focussed = styleBlock.focussed?.dimension,
                disabled = styleBlock.disabled?.dimension,
            )
        }
    // Projects the flexChild of each state, by the same index.
    val flexChild =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.flexChild,
                pressed = styleBlock.pressed?.flexChild,
                hovered = styleBlock.hovered?.flexChild,
                focussed = styleBlock.focussed?.flexChild,
                disabled = styleBlock.disabled?.flexChild,
            )
        }
    // Projects the spacing of each state, by the same index.
    val spacings =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.spacing,
                pressed = styleBlock.pressed?.spacing,
                hovered = styleBlock.hovered?.spacing,
                focussed = styleBlock.focussed?.spacing,
                disabled = styleBlock.disabled?.spacing,
            )
        }

    // Takes the same positional order of arguments as in the response converter.
    val styles =
        transformContainerModel(breakpoints, 
            emptyList(),
            totalElements,
            containers,
            backgrounds,
            originalBorders,
            dimensions,
            flexChild,
            spacings,
        )
    // Leaves out responseOption and openTarget, so only style fields and children are set.
    return ButtonModel.Close(
        properties = styles.properties,
        breakpoints = styles.breakpoints,
        alignments = styles.alignments,
        arrangements = styles.arrangements,
        borderPropertiesModels = styles.borderPropertiesModels,
        shadows = styles.shadows,
        gaps = styles.gaps,
        children =
            this.children.map {
                // No responseKey is passed, so text children of a close button are built with
                // null.
                it.toModel(
                    breakpoints = breakpoints,
                    layout = layout,
                    dataBinding = dataBinding,
                )
            }.sortedBy {
                // Uses the same ordering key as the response children, with a missing order
                // counting as 0 and ties kept stable.
                it.properties?.firstOrNull()?.default?.childPropertiesModel?.order ?: 0
            },
    )
}

/**
 * Maps one close button child to its layout model. Only BasicText uses responseKey, and the
 * image branch uses breakpoints alone, without layout or dataBinding.
 */
fun CloseButtonChildren.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is CloseButtonChildren.BasicText ->
            this.node.toBasicTextModel(
                breakpoints,
                layout = layout,
                responseKey,
                dataBinding = dataBinding,
            )

        is CloseButtonChildren.Column ->
            this.node.closeButtonChildrenToColumnModel(
                breakpoints,
                layout,
                dataBinding = dataBinding,
            )

        is CloseButtonChildren.Row ->
            this.node.closeButtonChildrenToRowModel(
                breakpoints,
                layout,
                dataBinding = dataBinding,
            )

        is CloseButtonChildren.StaticImage -> this.node.toImageModel(breakpoints)
    }

/**
 * Builds a static link. src is copied unchanged, and the open target comes from the field open.
 */
fun StaticLinkModel<StaticLinkChildren>.toButtonModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    dataBinding: RoktDataBinding,
): ButtonModel.StaticLink {
    // Evaluates to 0 and leaves the six lists null when styles, elements or own is missing.
    val totalElements = this.styles?.elements?.own?.size ?: 0
    // Projects the container of each state, keeping index i aligned with the other five lists.
    val containers =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.container,
                pressed = styleBlock.pressed?.container,
                hovered = styleBlock.hovered?.container,
                focussed = styleBlock.focussed?.container,
                disabled = styleBlock.disabled?.container,
            )
        }
    // Projects the background of each state, by the same index.
    val backgrounds =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.background,
                pressed = styleBlock.pressed?.background,
                hovered = styleBlock.hovered?.background,
                focussed = styleBlock.focussed?.background,
                disabled = styleBlock.disabled?.background,
            )
        }
    // Projects the border of each state, by the same index.
    val originalBorders =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.border,
                pressed = styleBlock.pressed?.border,
                hovered = styleBlock.hovered?.border,
                focussed = styleBlock.focussed?.border,
                disabled = styleBlock.disabled?.border,
            )
        }
    // Projects the dimension of each state, by the same index.
    val dimensions =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.dimension,
                pressed = styleBlock.pressed?.dimension,
                hovered = styleBlock.hovered?.dimension,
                focussed = styleBlock.focussed?.dimension,
                disabled = styleBlock.disabled?.dimension,
            )
        }
    // Projects the flexChild of each state, by the same index.
    val flexChild =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.flexChild,
                pressed = styleBlock.pressed?.flexChild,
                hovered = styleBlock.hovered?.flexChild,
                focussed = styleBlock.focussed?.flexChild,
                disabled = styleBlock.disabled?.flexChild,
            )
        }
    // Projects the spacing of each state, by the same index.
    val spacings =
        this.styles?.elements?.own?.map { styleBlock ->
            BasicStateStylingBlock(
                default = styleBlock.default.spacing,
                pressed = styleBlock.pressed?.spacing,
                hovered = styleBlock.hovered?.spacing,
                focussed = styleBlock.focussed?.spacing,
                disabled = styleBlock.disabled?.spacing,
            )
        }
    // Takes the same positional argument order as the other two converters.
    val styles =
        transformContainerModel(breakpoints, 
            emptyList(),
            totalElements,
            containers,
            backgrounds,
            originalBorders,
            dimensions,
            flexChild,
            spacings,
        )
    // Uses the same style fields as the other variants, adding src and openTarget.
    return ButtonModel.StaticLink(
        properties = styles.properties,
        breakpoints = styles.breakpoints,
        alignments = styles.alignments,
        arrangements = styles.arrangements,
        borderPropertiesModels = styles.borderPropertiesModels,
        shadows = styles.shadows,
        src = this.src,
        openTarget =
            when (this.open) {
                // Unlike the response mapping, this when has no else branch. It compiles only
                // while it names every value of open's type, so a new value must be given a branch
                // here.
                LinkOpenTarget.Passthrough -> com.raltetia.core.model.layout.LinkOpenTarget.Passthrough
                // Internally maps to the core Internally.
                LinkOpenTarget.Internally -> com.raltetia.core.model.layout.LinkOpenTarget.Internally
                // Externally is mapped explicitly here, whereas the response converter reaches
                // Externally through its else branch.
                LinkOpenTarget.Externally -> com.raltetia.core.model.layout.LinkOpenTarget.Externally
            },
        gaps = styles.gaps,
        children =
            this.children.map {
                // The children are built without a responseKey, so text inside a static link is
                // not bound to any response.
                it.toModel(
                    breakpoints = breakpoints,
                    layout = layout,
                    dataBinding = dataBinding,
                )
            }.sortedBy {
                // Sorts by the first properties entry's order, with a missing order counting as 0
                // and equal keys kept in their original order.
                it.properties?.firstOrNull()?.default?.childPropertiesModel?.order ?: 0
            },
    )
}

/**
 * Maps one static link child to its layout model. responseKey defaults to null and reaches only
 * BasicText, and StaticImage uses breakpoints alone.
 */
fun StaticLinkChildren.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is StaticLinkChildren.BasicText ->
            this.node.toBasicTextModel(
                breakpoints,
                layout = layout,
                responseKey,
                dataBinding = dataBinding,
            )

        is StaticLinkChildren.Column ->
            this.node.staticLinkChildrenToColumnModel(
                breakpoints,
                layout,
                dataBinding = dataBinding,
            )

        is StaticLinkChildren.Row -> this.node.staticLinkChildrenToRowModel(
            breakpoints,
            layout,
            dataBinding = dataBinding,
        )

        is StaticLinkChildren.StaticImage -> this.node.toImageModel(breakpoints)
    }
