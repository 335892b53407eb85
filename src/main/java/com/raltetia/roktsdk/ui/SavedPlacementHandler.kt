/*
 * Restores a view model from a saved layout experience: it stores the layout, picks the plugin
 * matching the view model's plugin id, rebuilds the UI model, viewable items and breakpoints, then
 * publishes a success state built from them.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.core.model.layout.ExperienceModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.getDistributionUiModel
import com.raltetia.core.uimodel.toUiModel
import com.raltetia.core.uimodel.transformBreakpoints
import com.raltetia.roktsdk.RoktSdkContract

class SavedPlacementHandler(
    private val viewModel: RoktViewModel,
    private val isDarkModeEnabled: Boolean
) : (ExperienceModel) -> Unit {

    override fun invoke(model: ExperienceModel) {
        when (model) {
            is ExperienceModel.LayoutExperienceModel -> {
                // Rebuild the view model state from the saved layout
                viewModel.layoutModel = model
                // Must follow the layoutModel assignment; first throws if no plugin has the
                // current pluginId.
                viewModel.plugin = viewModel.layoutModel.plugins.first { it.id == viewModel.pluginId }
                viewModel.uiModel = viewModel.plugin.outerLayoutSchema.layout.toUiModel(
                    isDarkModeEnabled
                )
                // When no distribution model or no viewable items are found, the previous
                // viewableItems value is kept.
                getDistributionUiModel(viewModel.uiModel)?.viewableItems?.let {
                    viewModel.viewableItems = it
                }
                viewModel.breakpoint =
                    transformBreakpoints(viewModel.plugin.outerLayoutSchema.layout.breakpoints).values.toList()

                // Built from fields set above, so it must come after the plugin, breakpoint and
                // viewable items updates.
                val componentState = ComponentState(
                    viewModel.currentOffer,
                    viewModel.plugin.slots.size,
                    viewModel.breakpoint,
                    viewModel.viewableItems
                )
                viewModel.setSuccessState(
                    RoktSdkContract.SdkViewState(viewModel.uiModel, componentState, viewModel.pluginId)
                )
            }
            else -> {
            }
        }
    }
}
