/*
 * Holds a group's per-state container properties, content alignments, viewableItems list and
 * transition, with its children already as UI models.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment

data class GroupedUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val children: List<UiModel>,
    val contentAlignments: List<BasicStateBlockUiModel<Alignment>>,
    override val viewableItems: List<Int>,
    val transitionUiModel: TransitionUiModel,
) : DistributionUiModel()
