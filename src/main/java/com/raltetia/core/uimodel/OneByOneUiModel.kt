/*
 * Describes a distribution container with per-state properties and content alignments, its child
 * models, the indices listed as viewable, and a transition.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment

data class OneByOneUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val children: List<UiModel>,
    override val viewableItems: List<Int>,
    val contentAlignments: List<BasicStateBlockUiModel<Alignment>>,
    val transitionUiModel: TransitionUiModel
) : DistributionUiModel()
