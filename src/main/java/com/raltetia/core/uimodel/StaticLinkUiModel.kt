/*
 * Holds a link element as immutable UI data: layout blocks and child models required by UiModel
 * and ButtonUiModelContract, plus a source string and a LinkTarget.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

import com.raltetia.core.ui.LinkTarget

/**
 * As a data class, equality and copy cover all six fields; only properties may be null.
 */
data class StaticLinkUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>,
    override val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    override val children: List<UiModel>,
    val src: String,
    val openTarget: LinkTarget,
) : UiModel(), ButtonUiModelContract
