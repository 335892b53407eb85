/*
 * Holds a close button's per-state general properties, horizontal arrangements and vertical
 * alignments plus its child models, supplying the members that UiModel and the button contract
 * override.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

data class CloseButtonUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>,
    override val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    override val children: List<UiModel>,
) : UiModel(), ButtonUiModelContract
