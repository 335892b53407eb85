/*
 * Holds a box node's optional state-styled properties and its ordered child UI models.
 */
package com.raltetia.core.uimodel

data class BoxUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val children: List<UiModel>
) : UiModel()
