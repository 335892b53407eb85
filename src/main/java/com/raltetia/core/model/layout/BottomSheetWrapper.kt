/*
 * Styles the area wrapping a bottom sheet with state-dependent background, alignment, arrangement,
 * shadow and overflow lists.
 */
package com.raltetia.core.model.layout

/**
 * Only background is public; the other four properties are private yet still count in equals and
 * hashCode.
 */
data class BottomSheetWrapper(
    val background: List<BasicStateBlockModel<BackgroundPropertiesModel>>?,
    private val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    private val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    private val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    private val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
)
