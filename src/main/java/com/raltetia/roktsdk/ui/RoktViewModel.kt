/*
 * Drives a Rokt placement screen. It loads a layout experience, either fresh from the layout
 * repository or saved, turns the chosen plugin's layout into a UI model, and publishes view states
 * holding the offer index, slot count, breakpoints and viewable items. UI events come in through
 * handleEvents, which moves through offers, posts impression, activation, dismissal and attribute
 * events, records time on site for response links, and emits effects such as FinishActivity. The
 * lateinit fields uiModel, plugin, layoutModel and breakpoint are set only by the two load paths
 * and read by most handlers, so a load must complete before offer, impression or dismissal events
 * arrive. Overlay and bottom-sheet layouts register this object as closable on LayoutLoaded and
 * unregister it once in sendUnload.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.layout.ExperienceModel
import com.raltetia.core.model.placement.toEventType
import com.raltetia.core.model.plugin.PluginModel
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.ui.BaseContract.Event
import com.raltetia.core.ui.BaseViewModel
import com.raltetia.core.ui.LinkTarget
import com.raltetia.core.uimodel.ActionUiModel
import com.raltetia.core.uimodel.BottomSheetUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.OverlayUiModel
import com.raltetia.core.uimodel.ResponseOptionUiModel
import com.raltetia.core.uimodel.UiModel
import com.raltetia.core.uimodel.getDistributionUiModel
import com.raltetia.core.uimodel.getViewableItems
import com.raltetia.core.uimodel.toSignalTypeModel
import com.raltetia.core.uimodel.toUiModel
import com.raltetia.core.uimodel.transformBreakpoints
import com.raltetia.core.utilities.FontFamilyStore
import com.raltetia.core.utilities.LifecycleHandler
import com.raltetia.core.utilities.RoktLifeCycleObserver
import com.raltetia.core.utilities.Utils
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.roktsdk.ApplicationStateRepository
import com.raltetia.roktsdk.DeviceConfigurationProvider
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktInternalImplementation
import com.raltetia.roktsdk.RoktSdkContract
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

@Suppress("TooManyFunctions")
class RoktViewModel(
    private val roktLayoutRepository: RoktLayoutRepository,
    private val eventRepository: RoktEventRepository,
    private val roktSignalTimeOnSiteRepository: RoktSignalTimeOnSiteRepository,
    private val roktDiagnosticRepository: RoktDiagnosticRepository,
    private val roktSdkConfig: RoktSdkConfig,
    private val deviceConfigurationProvider: DeviceConfigurationProvider,
    val applicationStateRepository: ApplicationStateRepository,
    val partnerInfo: PartnerDataInfo,
    val pluginId: String,
    val fontFamilyStore: FontFamilyStore,
    private val roktEventCallback: Rokt.RoktEventCallback? = null,
    private val lifeCycleObserver: RoktLifeCycleObserver
) : BaseViewModel<Event, RoktSdkContract.SdkViewState, RoktSdkContract.Effect>(), LayoutCloseHandler {

    /**
     * Initiator strings go into dismissal events under KEY_INITIATOR. The three page keys label
     * the placement impression's timing and render-engine attributes.
     */
    companion object {
        /**
         * Sent by closeLayout. CLOSE_BUTTON and DISMISSED come from the matching UI events,
         * COLLAPSED and NO_MORE_OFFERS_TO_SHOW from running out of offers.
         */
        private const val PARTNER_TRIGGERED = "PARTNER_TRIGGERED"
        private const val DISMISSED = "DISMISSED"
        private const val CLOSE_BUTTON = "CLOSE_BUTTON"
        private const val KEY_INITIATOR = "initiator"
        private const val COLLAPSED = "COLLAPSED"
        private const val NO_MORE_OFFERS_TO_SHOW = "NO_MORE_OFFERS_TO_SHOW"
        private const val KEY_PAGE_SIGNAL_LOAD_START = "pageSignalLoadStart"
        private const val KEY_PAGE_RENDER_ENGINE = "pageRenderEngine"
        private const val LAYOUTS_RENDER_ENGINE = "Layouts"
        private const val KEY_PAGE_SIGNAL_LOAD_COMPLETE = "pageSignalLoadComplete"
        /**
         * Default step of one offer, used when a navigation event has no breakpoint index and as
         * the default impression count in sendNextOfferLoadedImpression.
         */
        private const val NEXT_OFFER = 1
    }

    /**
     * Set by getSavedPlacement, or by loadLayoutExperience only for an embedded plugin whose
     * targetElementSelector equals the current location. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why sendUnload checks isInitialized.
     */
    lateinit var uiModel: UiModel
    lateinit var plugin: PluginModel
    lateinit var layoutModel: ExperienceModel.LayoutExperienceModel
    /**
     * The values of the transformBreakpoints map, in that map's iteration order. They are passed
     * unchanged into every ComponentState.
     */
    lateinit var breakpoint: List<Int>
    /**
     * Starts as listOf(1). loadLayoutExperience replaces it only when the layout has a
     * distribution with viewableItems, and getSavedPlacement resets it to listOf(1).
     */
    var viewableItems: List<Int> = listOf(1)
    /**
     * Index of the first shown slot. Offer-loaded events set it and NoMoreOffers increments it.
     * The navigation branches leave it alone and only publish a shifted index, waiting for the UI
     * to report the loaded offer back.
     */
    var currentOffer: Int = 0
    /**
     * Both LayoutUnLoaded and onCleared call sendUnload, so this flag keeps the unload callback
     * and reference removal to a single run.
     */
    private var isUnloadSent: Boolean = false
    /**
     * Makes the partner's onLoad callback fire at most once per view model, even if LayoutLoaded
     * arrives again.
     */
    private var isLoadEventSent: Boolean = false
    /**
     * Holds the URL from a UrlSelection or the ResponseOptionUiModel from a response button. Only
     * the response-option case ends time on site or arranges navigation after the link opens.
     */
    private val currentSession: AtomicReference<Any> = AtomicReference()
    /**
     * Maps true to PositiveEngagement and false to NegativeEngagement and forwards it to the
     * partner callback. It passes itself along so the callback can report again through the same
     * handler.
     */
    private val roktEventHandler: Rokt.RoktEventHandler = Rokt.RoktEventHandler {
        val event = if (it) Rokt.RoktEventType.PositiveEngagement else Rokt.RoktEventType.NegativeEngagement
        roktEventCallback?.onEvent(event, roktEventHandler)
    }
    private var didSendFirstPositiveEvent: Boolean = false

    /**
     * Runs on every NextOfferLoaded but reports FirstPositiveEngagement only on the first call,
     * after which the flag stays true.
     */
    private val onPositiveEventHandler: () -> Unit = {
        if (!didSendFirstPositiveEvent) {
            roktEventCallback?.onEvent(
                Rokt.RoktEventType.FirstPositiveEngagement,
                roktEventHandler
            )
            didSendFirstPositiveEvent = true
        }
    }
    /**
     * SetTransparentTheme and FreezeOrientation are emitted for any saved result. The rest runs
     * only for a layout experience with at least one plugin, and only its first plugin is used.
     * currentOffer and viewableItems are reset here, whereas loadLayoutExperience keeps the
     * distribution's viewableItems.
     */
    private fun getSavedPlacement(isDarkModeEnabled: Boolean) {
        safeLaunch {
            call(roktLayoutRepository.savedPlacement) {
                setEffect { RoktSdkContract.Effect.SetTransparentTheme }
                setEffect { RoktSdkContract.Effect.FreezeOrientation }
                // Any other experience type, or an empty plugin list, leaves the state untouched;
                // only the two effects above are emitted.
                if (it is ExperienceModel.LayoutExperienceModel) {
                    it.plugins.firstOrNull()?.let { savedPlugin ->
                        setEffect { RoktSdkContract.Effect.NotifyTransparentBackground }
                        this@RoktViewModel.layoutModel = it
                        plugin = savedPlugin
                        // Breakpoints must be computed before the state below, which embeds them.
                        breakpoint = plugin.outerLayoutSchema.layout.breakpoints.transformBreakpoints().values.toList()
                        viewableItems = listOf(1)
                        currentOffer = 0
                        uiModel = plugin.outerLayoutSchema.layout.toUiModel(isDarkModeEnabled)
                        // This state carries the constructor's pluginId, while the other branches
                        // use plugin.id.
                        setSuccessState(
                            RoktSdkContract.SdkViewState(
                                component = uiModel,
                                componentState = ComponentState(
                                    currentOffer,
                                    plugin.slots.size,
                                    breakpoint,
                                    viewableItems
                                ),
                                pluginId = pluginId
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Every branch except the load events reads the lateinit fields, so these events assume a
     * layout has already been loaded.
     */
    override suspend fun handleEvents(event: Event) {
        when {
            // The UI reports the offer it moved to. The index is stored before the bounds check,
            // so the dismissal state below shows that index too.
            event is Event.NextOfferLoaded -> {
                currentOffer = event.offerId
                onPositiveEventHandler()
                // The window must fit inside the slots. With 5 slots, offerId 3 and viewableItems
                // 2, 3 + 2 = 5 fits. With offerId 4, 6 > 5 closes the screen. A negative offerId
                // also closes it.
                when (event.offerId + event.viewableItems <= plugin.slots.size && event.offerId >= 0) {
                    true -> {
                        setSuccessState(
                            RoktSdkContract.SdkViewState(
                                component = uiModel,
                                componentState = ComponentState(
                                    currentOffer,
                                    plugin.slots.size,
                                    breakpoint,
                                    viewableItems
                                ),
                                pluginId = plugin.id
                            )
                        )
                        // Only the default count of one is passed, so impressions cover slot
                        // offerId alone even when several items are visible.
                        sendNextOfferLoadedImpression(event.offerId)
                    }
                    else -> {
                        // Overlays and bottom sheets report NO_MORE_OFFERS_TO_SHOW; embedded
                        // layouts report COLLAPSED. The final state is published before
                        // FinishActivity.
                        when (uiModel is OverlayUiModel || uiModel is BottomSheetUiModel) {
                            true -> sendDismissEvent(NO_MORE_OFFERS_TO_SHOW)
                            else -> sendDismissEvent(COLLAPSED)
                        }
                        setSuccessState(
                            RoktSdkContract.SdkViewState(
                                component = uiModel,
                                componentState = ComponentState(
                                    currentOffer,
                                    plugin.slots.size,
                                    breakpoint,
                                    viewableItems
                                ),
                                pluginId = plugin.id
                            )
                        )
                        setEffect { RoktSdkContract.Effect.FinishActivity }
                    }
                }
            }
            // Unlike NextOfferLoaded, this does no bounds check and no positive-engagement call.
            // offerId plus viewableItems must not exceed plugin.slots.size, since slots are
            // indexed directly when impressions are sent.
            event is Event.OfferLoaded -> {
                currentOffer = event.offerId
                setSuccessState(
                    RoktSdkContract.SdkViewState(
                        component = uiModel,
                        componentState = ComponentState(
                            currentOffer,
                            plugin.slots.size,
                            breakpoint,
                            viewableItems
                        ),
                        pluginId = plugin.id
                    )
                )
                sendNextOfferLoadedImpression(event.offerId, event.viewableItems)
            }
            event is Event.UrlSelection -> {
                handleUrlSelection(event)
            }
            event is Event.LoadLayoutExperience -> {
                loadLayoutExperience(event.currentLocation, event.isDarkModeEnabled)
            }
            // The dismissal event is awaited before FinishActivity is emitted.
            event is Event.CloseSelection -> {
                sendDismissEvent(CLOSE_BUTTON)
                setEffect { RoktSdkContract.Effect.FinishActivity }
            }
            event is Event.DismissSelection -> {
                sendDismissEvent(DISMISSED)
                setEffect { RoktSdkContract.Effect.FinishActivity }
            }
            // Sends the dismissal, then publishes an index one past the current offer before
            // closing. From offer 2 the final state shows offer 3.
            event is Event.NoMoreOffers -> {
                sendDismissEvent(NO_MORE_OFFERS_TO_SHOW)
                currentOffer++
                setSuccessState(
                    RoktSdkContract.SdkViewState(
                        component = uiModel,
                        componentState = ComponentState(
                            currentOffer,
                            plugin.slots.size,
                            breakpoint,
                            viewableItems
                        ),
                        pluginId = plugin.id
                    )
                )
                setEffect { RoktSdkContract.Effect.FinishActivity }
            }
            event is Event.FirstOfferLoaded -> {
                sendFirstOfferLoadedImpression()
            }
            event is Event.FirstUserInteraction -> {
                sendFirstUserInteraction()
            }
            // The partner's onLoad is sent once only. Overlays and bottom sheets register this
            // view model as closable each time the event arrives, so the partner can close them
            // through closeLayout.
            event is Event.LayoutLoaded -> {
                if (!isLoadEventSent) {
                    getEventsCallback()?.onLoad()
                    isLoadEventSent = true
                }
                when (uiModel is BottomSheetUiModel || uiModel is OverlayUiModel) {
                    true -> applicationStateRepository.addClosableReference(this)
                    else -> Unit
                }
            }
            event is Event.LayoutUnLoaded -> {
                sendUnload()
            }
            // Rendering failures are posted as VIEW diagnostics with WARNING severity under the
            // loaded session id, so layoutModel must be set.
            event is Event.UiException -> {
                val error = Utils.toDiagnosticsString(event.throwable)
                roktDiagnosticRepository.postDiagnostics(
                    DiagnosticErrorTypeModel.VIEW,
                    error,
                    SeverityModel.WARNING,
                    layoutModel.sessionId
                )
            }
            event is Event.LoadSavedLayout -> {
                getSavedPlacement(event.isDarkModeEnabled)
            }
            event is Event.CaptureAttributes -> {
                sendAttributes(event.attributes)
            }
            event is Event.ResponseButtonSelected -> {
                handleResponseSelection(event)
            }
            // Ends time on site only when the session was a response option; a plain URL session
            // is just cleared. With moveToNextOffer it advances one offer, because the null index
            // selects NEXT_OFFER.
            event is Event.CustomTabClosed -> {
                currentSession.get()?.let {
                    if (it is ResponseOptionUiModel) {
                        roktSignalTimeOnSiteRepository.recordTimeOnSiteEndTime(it.instanceGuid, false)
                    }
                }
                currentSession.set(null)
                if (event.moveToNextOffer) {
                    setEvent(Event.NavigateToNextOffers(null))
                }
            }
            // Does not navigate right away. For a response-option session with moveToNextOffer, it
            // registers a lifecycle handler that posts NavigateToNextOffers when the app resumes.
            // The session is not cleared here.
            event is Event.UrlOpenedSuccessfully -> {
                currentSession.get()?.let {
                    if (it is ResponseOptionUiModel) {
                        if (event.moveToNextOffer) {
                            lifeCycleObserver.observe(object : LifecycleHandler {
                                override fun resume() {
                                    setEvent(Event.NavigateToNextOffers(null))
                                }
                            })
                        }
                    }
                }
            }
            // Link-opening failures are posted as URL diagnostics with ERROR severity.
            event is Event.UrlError -> {
                val error = Utils.toDiagnosticsString(event.throwable)
                roktDiagnosticRepository.postDiagnostics(
                    DiagnosticErrorTypeModel.URL,
                    error,
                    SeverityModel.ERROR,
                    layoutModel.sessionId
                )
            }
            // The step is getViewableItems for the given breakpoint index, or one when the index
            // is null. From currentOffer 2 with a null index, the state shows offer 3. No upper
            // bound is checked here; NextOfferLoaded does that when the UI reports back.
            event is Event.NavigateToNextOffers -> {
                val offerCountToLoad = event.breakpointIndex?.let {
                    getViewableItems(it, viewableItems)
                } ?: NEXT_OFFER

                setSuccessState(
                    RoktSdkContract.SdkViewState(
                        component = uiModel,
                        componentState = ComponentState(
                            currentOffer + offerCountToLoad,
                            plugin.slots.size,
                            breakpoint,
                            viewableItems
                        ),
                        pluginId = plugin.id
                    )
                )
            }
            // Applies only when past the first offer. The published index is currentOffer minus
            // the step, for example 3 - 2 = 1, and currentOffer itself is not changed.
            event is Event.NavigateToPreviousOffers -> {
                if (currentOffer > 0) {
                    val offerCountToLoad = event.breakpointIndex?.let {
                        getViewableItems(it, viewableItems)
                    } ?: NEXT_OFFER

                    setSuccessState(
                        RoktSdkContract.SdkViewState(
                            component = uiModel,
                            componentState = ComponentState(
                                currentOffer - offerCountToLoad,
                                plugin.slots.size,
                                breakpoint,
                                viewableItems
                            ),
                            pluginId = plugin.id
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs the base error handling first, then posts an ERROR diagnostic. The session id is null
     * when no layout has been set yet.
     */
    override fun handleError(exception: Throwable) {
        super.handleError(exception)
        safeLaunchWithCatch {
            roktDiagnosticRepository.postDiagnostics(
                DiagnosticErrorTypeModel.ERROR,
                Utils.toDiagnosticsString(exception),
                SeverityModel.ERROR,
                sessionId = if (::layoutModel.isInitialized) layoutModel.sessionId else null
            )
        }
    }

    /**
     * LayoutCloseHandler entry point. This view model is registered under it for overlay and
     * bottom-sheet layouts. It is launched in a coroutine because sendDismissEvent suspends, and
     * it reports PARTNER_TRIGGERED before finishing.
     */
    override fun closeLayout() {
        safeLaunch {
            sendDismissEvent(PARTNER_TRIGGERED)
            setEffect { RoktSdkContract.Effect.FinishActivity }
        }
    }

    /**
     * Storing the URL as the session means a later CustomTabClosed only clears it, with no
     * time-on-site record. Internal links pass the whole event on; external links pass the URL and
     * the moveToNextOffer flag.
     */
    private fun handleUrlSelection(event: Event.UrlSelection) {
        currentSession.set(event.url)
        when (event.linkTarget) {
            LinkTarget.Internal -> {
                setEffect { RoktSdkContract.Effect.HandleInternalUrl(event) }
            }
            LinkTarget.External -> {
                setEffect {
                    RoktSdkContract.Effect.HandleExternalUrl(
                        event.url,
                        event.moveToNextOffer
                    )
                }
            }
            LinkTarget.Passthrough -> TODO()
        }
    }

    /**
     * Without SDK initialisation it closes the screen and reports NoInitialiseException. Otherwise
     * it fetches the experience for the partner's view name and attributes in the device colour
     * mode, and emits ShowPlacementView for any result.
     */
    private suspend fun loadLayoutExperience(currentLocation: String, isDarkModeEnabled: Boolean) {
        when (roktSdkConfig.isInitalised) {
            false -> {
                setEffect { RoktSdkContract.Effect.FinishActivity }
                setEffect {
                    RoktSdkContract.Effect.SendException(
                        RoktInternalImplementation.RoktException.NoInitialiseException()
                    )
                }
            }
            true -> {
                call(
                    roktLayoutRepository.getExperience(
                        partnerInfo.viewName,
                        partnerInfo.attributes,
                        deviceConfigurationProvider.getColorMode()
                    )
                ) {
                    setEffect { RoktSdkContract.Effect.ShowPlacementView }
                    if (it is ExperienceModel.LayoutExperienceModel) {
                        layoutModel = it
                        // An experience with no plugins asks the host to collapse the placement.
                        when (it.plugins.isEmpty()) {
                            true -> setEffect { RoktSdkContract.Effect.CollapseLayout }
                            else -> Unit
                        }
                        // Overlay and bottom-sheet plugins are handed off through effects and not
                        // stored. Among embedded plugins, only one whose targetElementSelector
                        // equals currentLocation becomes the shown plugin; if several match, the
                        // last one wins.
                        it.plugins.forEach { plugin ->
                            when (plugin.outerLayoutSchema.layout.toUiModel(isDarkModeEnabled)) {
                                is OverlayUiModel -> {
                                    setEffect { RoktSdkContract.Effect.LoadOverlay(plugin) }
                                }
                                is BottomSheetUiModel -> {
                                    setEffect {
                                        RoktSdkContract.Effect.LoadBottomSheet(
                                            plugin
                                        )
                                    }
                                }
                                else -> {
                                    if (currentLocation == plugin.targetElementSelector) {
                                        uiModel =
                                            plugin.outerLayoutSchema.layout.toUiModel(isDarkModeEnabled)
                                        this@RoktViewModel.plugin = plugin
                                        breakpoint = this@RoktViewModel.plugin.outerLayoutSchema.layout.breakpoints.transformBreakpoints().values.toList()
                                        // Without a distribution that has viewableItems, the
                                        // previous value is kept. currentOffer is not reset on
                                        // this path.
                                        uiModel.getDistributionUiModel()?.viewableItems?.let { items ->
                                            viewableItems = items
                                        }
                                        setSuccessState(
                                            RoktSdkContract.SdkViewState(
                                                component = uiModel,
                                                componentState = ComponentState(
                                                    currentOffer,
                                                    this@RoktViewModel.plugin.slots.size,
                                                    breakpoint,
                                                    viewableItems
                                                ),
                                                pluginId = plugin.id
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only response options are handled. Url actions need a non-empty URL, and actions other than
     * Url and CaptureOnly do nothing.
     */
    private suspend fun handleResponseSelection(event: Event.ResponseButtonSelected) {
        when (val response = event.response) {
            is ResponseOptionUiModel -> {
                when {
                    response.action == ActionUiModel.Url && !response.url.isNullOrEmpty() -> {
                        // The session is stored before the link opens so the later CustomTabClosed
                        // or UrlOpenedSuccessfully can match it. Time on site starts with a flag
                        // that is true only for external links, and the response's signal type is
                        // posted as an event.
                        currentSession.set(response)
                        when (event.linkTarget) {
                            LinkTarget.Internal -> {
                                setEffect { RoktSdkContract.Effect.HandleInternalUrl(response) }
                            }
                            LinkTarget.External -> {
                                setEffect {
                                    RoktSdkContract.Effect.HandleExternalUrl(
                                        response
                                    )
                                }
                            }
                            LinkTarget.Passthrough -> TODO()
                        }
                        roktSignalTimeOnSiteRepository.recordTimeOnSiteStartTime(
                            layoutModel.sessionId,
                            response.instanceGuid,
                            response.token,
                            layoutModel.placementContext.pageInstanceGuid,
                            null,
                            null,
                            event.linkTarget == LinkTarget.External
                        )
                        eventRepository.postEvent(
                            response.signalType.toSignalTypeModel().toEventType(),
                            layoutModel.sessionId,
                            response.instanceGuid,
                            response.token
                        )
                    }
                    // Capture-only responses post their signal and may advance one offer at once.
                    // URL responses advance only through the later link events.
                    response.action == ActionUiModel.CaptureOnly -> {
                        eventRepository.postEvent(
                            response.signalType.toSignalTypeModel().toEventType(),
                            layoutModel.sessionId,
                            response.instanceGuid,
                            response.token
                        )
                        if (event.moveToNextOffer) {
                            setEvent(Event.NavigateToNextOffers(null))
                        }
                    }
                }
            }
        }
    }

    /**
     * Sent once for the first offer: the placement impression, then impressions for slot 0 and its
     * creative, then SignalLoadComplete for the plugin. It needs at least one slot.
     */
    private suspend fun sendFirstOfferLoadedImpression() {
        sendPlacementImpression()
        eventRepository.postEvent(
            EventTypeModel.SignalImpression,
            layoutModel.sessionId,
            plugin.slots[0].instanceGuid,
            plugin.slots[0].token
        )
        // A missing offer or creative still posts the event, with empty guid and token.
        eventRepository.postEvent(
            EventTypeModel.SignalImpression,
            layoutModel.sessionId,
            plugin.slots[0].offer?.creative?.instanceGuid ?: "",
            plugin.slots[0].offer?.creative?.token ?: ""
        )
        eventRepository.postEvent(
            EventTypeModel.SignalLoadComplete,
            layoutModel.sessionId,
            plugin.instanceGuid,
            plugin.token
        )
    }

    /**
     * Posts a slot impression and a creative impression for each index in [offerId, offerId +
     * viewableItems). offerId 2 with viewableItems 2 covers slots 2 and 3, four events in all.
     */
    private suspend fun sendNextOfferLoadedImpression(
        offerId: Int,
        viewableItems: Int = NEXT_OFFER
    ) {
        for (offer in offerId until offerId + viewableItems) {
            eventRepository.postEvent(
                EventTypeModel.SignalImpression,
                layoutModel.sessionId,
                plugin.slots[offer].instanceGuid,
                plugin.slots[offer].token
            )
            eventRepository.postEvent(
                EventTypeModel.SignalImpression,
                layoutModel.sessionId,
                plugin.slots[offer].offer?.creative?.instanceGuid ?: "",
                plugin.slots[offer].offer?.creative?.token ?: ""
            )
        }
    }

    /**
     * Start and end times come from the execute state bag. Each falls back to the current time
     * when the bag or its timestamp is missing, and both are formatted with Utils.roktDateFormat.
     */
    private suspend fun sendPlacementImpression() {
        val sdkExecuteStartDate =
            applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.eventStartTimestamp?.let {
                Date(it)
            } ?: Date()
        val sdkExecuteEndDate =
            applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.eventEndTimeStamp?.let {
                Date(it)
            } ?: Date()

        eventRepository.postEvent(
            EventTypeModel.SignalImpression,
            layoutModel.sessionId,
            plugin.instanceGuid,
            plugin.token,
            attributes = listOf(
                EventNameValueModel(
                    KEY_PAGE_SIGNAL_LOAD_START,
                    Utils.roktDateFormat.format(sdkExecuteStartDate)
                ),
                EventNameValueModel(
                    KEY_PAGE_RENDER_ENGINE,
                    LAYOUTS_RENDER_ENGINE
                ),
                EventNameValueModel(
                    KEY_PAGE_SIGNAL_LOAD_COMPLETE,
                    Utils.roktDateFormat.format(sdkExecuteEndDate)
                )
            )
        )
    }

    /**
     * Reports the first user interaction as SignalActivation against the plugin.
     */
    private suspend fun sendFirstUserInteraction() {
        eventRepository.postEvent(
            EventTypeModel.SignalActivation,
            layoutModel.sessionId,
            plugin.instanceGuid,
            plugin.token
        )
    }

    /**
     * Every dismissal path goes through here, recording its initiator string as the only
     * attribute.
     */
    private suspend fun sendDismissEvent(initiator: String) {
        eventRepository.postEvent(
            eventType = EventTypeModel.SignalDismissal,
            sessionId = layoutModel.sessionId,
            parentGuid = plugin.instanceGuid,
            token = plugin.token,
            attributes = listOf(EventNameValueModel(KEY_INITIATOR, initiator))
        )
    }

    /**
     * Returns null when no state bag exists for the executeId or the bag has no callback, so
     * callers use safe calls.
     */
    private fun getEventsCallback(): Rokt.RoktCallback? {
        return applicationStateRepository
            .getExecuteStateBag(partnerInfo.executeId)
            ?.callback?.get()
    }

    /**
     * Public as well as reached from CaptureAttributes. It does nothing when no layout is loaded,
     * and it passes the session id as both the session and the parent id.
     */
    fun sendAttributes(attributes: Map<String, String>) {
        safeLaunch {
            if (::layoutModel.isInitialized) {
                eventRepository.postEvent(
                    EventTypeModel.CaptureAttributes,
                    layoutModel.sessionId,
                    layoutModel.sessionId,
                    layoutModel.token,
                    null,
                    layoutModel.placementContext.pageInstanceGuid,
                    null,
                    null,
                    attributes.map { EventNameValueModel(it.key, it.value) }
                )
            }
        }
    }

    /**
     * The flag is set before the callback so that a second call returns at once. uiModel is
     * checked with isInitialized because unload can happen before any layout was set.
     */
    private fun sendUnload() {
        if (!isUnloadSent) {
            isUnloadSent = true
            getEventsCallback()?.onUnload(Rokt.UnloadReasons.FINISHED)
            when (::uiModel.isInitialized && (uiModel is BottomSheetUiModel || uiModel is OverlayUiModel)) {
                true -> applicationStateRepository.removeClosableReference(this)
                else -> Unit
            }
        }
    }

    /**
     * Sends the unload before base cleanup, so the partner's onUnload and the closable removal
     * still happen when LayoutUnLoaded never arrived.
     */
    override fun onCleared() {
        sendUnload()
        super.onCleared()
    }
}
