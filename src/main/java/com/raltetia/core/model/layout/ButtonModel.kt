/*
 * Defines the set of button variants in the layout tree. Each variant carries the same eight
 * styling and content fields, which every subclass constructor forwards unchanged and in the same
 * order to the shared base. Each variant adds only the data its action needs. Because the base is
 * sealed, its subclasses are fixed at compile time, so `when` branches over a button can be
 * checked for exhaustiveness. No equals, hashCode or toString is declared for the base or any
 * subclass, unlike the carousel and column models.
 */
package com.raltetia.core.model.layout

import com.raltetia.core.model.placement.ResponseOption

/**
 * The nullable borderPropertiesModels, shadows and gaps may be absent. Alignments, arrangements
 * and children must always be supplied, though they may be empty lists. Only properties and
 * breakpoints override LayoutModel members; the other shared fields are declared here.
 */
sealed class ButtonModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val children: List<LayoutModel>
) : LayoutModel() {
    /**
     * Close adds no fields, so it differs from the other variants only by its type, and handlers
     * must test it with `is` or a `when` branch to tell it apart.
     */
    class Close(
        properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
        breakpoints: Map<BreakPointModel, Int>?,
        alignments: List<BasicStateBlockModel<FlexPositionModel>>,
        arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
        borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
        shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
        gaps: List<BasicStateBlockModel<Float>>?,
        children: List<LayoutModel>
    ) : ButtonModel(
        properties,
        breakpoints,
        alignments,
        arrangements,
        borderPropertiesModels,
        shadows,
        gaps,
        children
    )

    /**
     * ProgressControl adds a required ProgressionDirectionModel, so every instance of this variant
     * carries a direction that the shared fields cannot express.
     */
    class ProgressControl(
        properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
        breakpoints: Map<BreakPointModel, Int>?,
        alignments: List<BasicStateBlockModel<FlexPositionModel>>,
        arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
        borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
        shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
        gaps: List<BasicStateBlockModel<Float>>?,
        children: List<LayoutModel>,
        val direction: ProgressionDirectionModel
    ) : ButtonModel(
        properties,
        breakpoints,
        alignments,
        arrangements,
        borderPropertiesModels,
        shadows,
        gaps,
        children
    )

    /**
     * Both responseOption and openTarget may be null here, so code reading a Response must cope
     * with one built without either value.
     */
    class Response(
        properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
        breakpoints: Map<BreakPointModel, Int>?,
        alignments: List<BasicStateBlockModel<FlexPositionModel>>,
        arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
        borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
        shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
        gaps: List<BasicStateBlockModel<Float>>?,
        children: List<LayoutModel>,
        val responseOption: ResponseOption?,
        val openTarget: LinkOpenTarget?
    ) : ButtonModel(
        properties,
        breakpoints,
        alignments,
        arrangements,
        borderPropertiesModels,
        shadows,
        gaps,
        children
    )

    /**
     * Unlike Response, StaticLink requires a non-null src and openTarget; no validation happens
     * here, so src is stored exactly as passed.
     */
    class StaticLink(
        properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
        breakpoints: Map<BreakPointModel, Int>?,
        alignments: List<BasicStateBlockModel<FlexPositionModel>>,
        arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
        borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
        shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
        gaps: List<BasicStateBlockModel<Float>>?,
        children: List<LayoutModel>,
        val src: String,
        val openTarget: LinkOpenTarget
    ) : ButtonModel(
        properties,
        breakpoints,
        alignments,
        arrangements,
        borderPropertiesModels,
        shadows,
        gaps,
        children
    )
}
