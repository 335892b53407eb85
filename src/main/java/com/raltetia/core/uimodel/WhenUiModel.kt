package com.raltetia.core.uimodel

/**
 * properties may be null. predicates, breakpoints and children are never null, though they may be
 * empty.
 */
data class WhenUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val predicates: List<PredicateUiModel>,
    val breakpoints: Map<BreakPointUiModel, Int>,
    val children: List<UiModel>,
    val isDarkModeEnabled: Boolean,
) : UiModel()
