/*
 * Holds an indicator item's per-state container properties, per-state content alignments and the
 * text it shows.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment

data class IndicatorItemUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val contentAlignments: List<BasicStateBlockUiModel<Alignment>>,
    val basicTextUiModel: BasicTextUiModel
) : UiModel()
