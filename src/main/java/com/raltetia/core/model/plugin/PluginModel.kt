/*
 * A plugin pairs an outer RootModel schema with its slots, each slot carrying its own guid and
 * token.
 */
package com.raltetia.core.model.plugin

import com.raltetia.core.model.layout.RootModel
import com.raltetia.core.model.placement.SlotLayout

public data class PluginModel(
    val id: String,
    val targetElementSelector: String,
    val instanceGuid: String,
    val token: String,
    val outerLayoutSchema: RootModel,
    val slots: List<SlotLayout>
)
