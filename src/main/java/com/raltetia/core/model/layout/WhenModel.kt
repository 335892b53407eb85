/*
 * Layout node holding predicates and children; children default empty, properties null,
 * breakpoints required.
 */
package com.raltetia.core.model.layout

public data class WhenModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>? = null,
    override val breakpoints: Map<BreakPointModel, Int>?,
    public val predicates: List<PredicateModel>,
    public val children: List<LayoutModel> = emptyList()
) : LayoutModel()
