/*
 * Immutable model of a progress control that combines state-keyed layout blocks with a progression
 * direction and child models.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

/**
 * Only properties is nullable; the arrangement, alignment and children lists are required.
 */
data class ProgressControlUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>,
    override val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    val direction: ProgressionDirectionUiModel,
    override val children: List<UiModel>,
) : UiModel(), ButtonUiModelContract
