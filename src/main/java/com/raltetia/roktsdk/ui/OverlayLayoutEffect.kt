/*
 * Builds the effect that opens the overlay layout, reading the current activity and partner info
 * from the view model at each invoke, plus the plugin's id.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.core.model.plugin.PluginModel
import com.raltetia.roktsdk.RoktSdkContract

class OverlayLayoutEffect(
    private val viewModel: RoktViewModel,
    private val pluginModel: PluginModel,
) : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect {
        return RoktSdkContract.Effect.OpenOverlayLayout(
            viewModel.applicationStateRepository.currentActivity,
            viewModel.partnerInfo,
            pluginModel.id
        )
    }
}
