/*
 * Text model with per-state general properties, which may be null, and per-state text styling.
 */
package com.raltetia.core.uimodel

data class BasicTextUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val styling: List<BasicStateBlockUiModel<TextStylingUiModel>>
) : UiModel(), TextUiModelContract
