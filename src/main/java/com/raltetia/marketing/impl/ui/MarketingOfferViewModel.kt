/*
 * Drives one offer screen, identified by an offer index and a plugin id. A LoadSavedLayout event
 * fetches the saved placement, finds the plugin whose id matches, converts its outer layout into a
 * distribution UI model, and publishes the child at offerId as the success state. URL, response
 * and close events are passed on as effects. Visibility changes are reported to the signal-viewed
 * repository. Both that reporting and the session id attached to diagnostics read layoutModel, so
 * they only use real data after a load has succeeded.
 */
package com.raltetia.marketing.impl.ui

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.layout.ExperienceModel
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.ui.BaseViewModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.getDistributionUiModel
import com.raltetia.core.uimodel.toUiModel
import com.raltetia.core.uimodel.transformBreakpoints
import com.raltetia.core.utilities.Utils
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalViewedRepository

class MarketingOfferViewModel(
    private val roktLayoutRepository: RoktLayoutRepository,
    private val roktEventRepository: RoktEventRepository,
    private val roktDiagnosticRepository: RoktDiagnosticRepository,
    private val roktSignalViewedRepository: RoktSignalViewedRepository,
    val offerId: Int,
    val pluginId: String
) : BaseViewModel<BaseContract.Event, MarketingContract.State, MarketingContract.Effect>() {

    /**
     * Defaults to a single item, and is replaced by the distribution model's viewableItems once a
     * load yields one.
     */
    private var viewableItems: List<Int> = listOf(1)
    /**
     * Set only by a successful load; every other reader first checks isInitialized.
     */
    lateinit var layoutModel: ExperienceModel.LayoutExperienceModel

    private fun getSavedPlacement(isDarkModeEnabled: Boolean) {
        safeLaunch {
            call(roktLayoutRepository.getSavedPlacement()) {
                // Experience results of any other type are ignored, and the state is left as it
                // was.
                if (it is ExperienceModel.LayoutExperienceModel) {
                    layoutModel = it
                    // first throws NoSuchElementException if no plugin carries this pluginId.
                    val pluginModel = it.plugins.first { plugin -> plugin.id == pluginId }
                    val layout = pluginModel.outerLayoutSchema.layout
                    val uiModel =
                        toUiModel(layout, isDarkModeEnabled).getDistributionUiModel()

                    // A layout without a distribution model publishes no state, but layoutModel
                    // has already been assigned.
                    if (uiModel != null) {
                        viewableItems = uiModel.viewableItems
                        val slot = uiModel.children[offerId]
                        val numberOfSlots = pluginModel.slots.size
                        val breakpoints =
                            pluginModel.outerLayoutSchema.layout.breakpoints.transformBreakpoints().values.toList()
                        // For example, offerId 0 in a plugin with 3 slots yields ComponentState(0,
                        // 3, breakpoints, viewableItems).
                        val componentState = ComponentState(offerId, numberOfSlots, breakpoints, viewableItems)
                        setSuccessState(MarketingContract.State(slot, componentState))
                    }
                }
            }
        }
    }

    override suspend fun handleEvents(event: BaseContract.Event) {
        when (event) {
            is BaseContract.Event.UrlSelection ->
                setEffect {
                    MarketingContract.Effect.UrlSelected(event.url, event.linkTarget)
                }

            is BaseContract.Event.ResponseButtonSelected ->
                setEffect {
                    MarketingContract.Effect.ResponseSelected(event.response, event.linkTarget)
                }

            is BaseContract.Event.LoadSavedLayout -> {
                getSavedPlacement(event.isDarkModeEnabled)
            }

            is BaseContract.Event.CloseSelection -> {
                setEffect { MarketingContract.Effect.ClosePlacement }
            }

            is BaseContract.Event.OfferVisibilityChanged -> handleOfferVisibilityChanged(event)

            else -> Unit
        }
    }

    /**
     * Runs the base handling first, then posts the failure as an error-severity diagnostic.
     */
    override fun handleError(exception: Throwable) {
        super.handleError(exception)
        safeLaunchWithCatch {
            roktDiagnosticRepository.postDiagnostics(
                DiagnosticErrorTypeModel.ERROR,
                Utils.toDiagnosticsString(exception),
                SeverityModel.ERROR,
                if (this@MarketingOfferViewModel::layoutModel.isInitialized) layoutModel.sessionId else null
            )
        }
    }

    private suspend fun handleOfferVisibilityChanged(change: BaseContract.Event.OfferVisibilityChanged) {
        // Visibility changes that arrive before the layout loads are dropped silently.
        if (this::layoutModel.isInitialized) {
            val pluginModel = layoutModel.plugins.first { it.id == pluginId }
            // Throws if change.offerId is out of range.
            val slot = pluginModel.slots[change.offerId]
            // A slot with no offer or no creative is still reported, with empty strings for the
            // guid and token.
            val creative = slot.offer?.creative
            roktSignalViewedRepository.reportComponentVisibility(
                change.visible,
                layoutModel.sessionId,
                creative?.instanceGuid ?: "",
                creative?.token ?: "",
                layoutModel.placementContext.pageInstanceGuid
            )
        }
    }
}
