package com.raltetia.core.model.layout

/**
 * LayoutModel to represent container with designated @[properties] and arrangement of children defined by
 * @[arrangements] and @[alignments]
 *
 * Properties are dimension (width, height) and padding/margin
 */
public data class GroupedModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    override val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    override val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    private val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    override val gaps: List<BasicStateBlockModel<Float>>?,
    override val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val settings: GroupedSettingsModel,
    override val children: MutableList<LayoutModel>
) : LayoutVariantContainerModel()
