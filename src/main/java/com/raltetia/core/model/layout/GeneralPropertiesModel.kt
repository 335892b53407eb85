package com.raltetia.core.model.layout

/**
 * An aggregated model of the general properties: dimension, spacing, child properties and background.
 */
public data class GeneralPropertiesModel(
    val dimension: DimensionPropertiesModel,
    val spacing: SpacingPropertiesModel?,
    val childPropertiesModel: ContainerChildPropertiesModel?,
    val background: BackgroundPropertiesModel?
)
