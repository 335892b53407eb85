/*
 * Describes a response button through per-state layout lists and child UI models under the button
 * contract, plus an optional response option and the link target used when opening.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import com.raltetia.core.ui.LinkTarget

data class ResponseButtonUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>,
    override val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    override val children: List<UiModel>,
    val responseOption: ResponseOptionUiModel?,
    val openTarget: LinkTarget,
) : UiModel(), ButtonUiModelContract
