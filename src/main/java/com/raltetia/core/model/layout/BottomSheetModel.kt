/*
 * Describes a bottom sheet layout node as a LayoutModel: lists of state-dependent style blocks,
 * breakpoints, settings, an optional wrapper and a required list of child layouts.
 */
package com.raltetia.core.model.layout

/**
 * Alignments, arrangements, shadows and gaps are private, with no accessor here, yet they still
 * count in the generated equals, hashCode and toString; properties and breakpoints override
 * LayoutModel members.
 */
data class BottomSheetModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    private val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    private val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    private val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    private val gaps: List<BasicStateBlockModel<Float>>?,
    val settings: BottomSheetSettings?,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val bottomSheetWrapper: BottomSheetWrapper?,
    val children: List<LayoutModel>,
) : LayoutModel()
