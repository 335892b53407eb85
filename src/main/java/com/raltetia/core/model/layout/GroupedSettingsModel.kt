package com.raltetia.core.model.layout

/**
 * The settings for the GroupedModel
 */
public data class GroupedSettingsModel(
    val viewableItems: List<Int>,
    val transition: TransitionModel
)
