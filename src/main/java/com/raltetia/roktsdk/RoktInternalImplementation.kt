package com.raltetia.roktsdk

import android.app.Activity
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.ui.BaseContract
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.roktsdk.internal.di.singleton.AppComponent
import com.raltetia.roktsdk.internal.di.singleton.AppConfig
import com.raltetia.roktsdk.internal.di.singleton.AppModule
import com.raltetia.roktsdk.ui.BottomSheetLayoutEffect
import com.raltetia.roktsdk.ui.LoadLayoutHideProgressEffect
import com.raltetia.roktsdk.ui.LoadLayoutInitFailedEffect
import com.raltetia.roktsdk.ui.NoWidgetHideProgressEffect
import com.raltetia.roktsdk.ui.NoWidgetUnloadEffect
import com.raltetia.roktsdk.ui.OverlayLayoutEffect
import com.raltetia.roktsdk.ui.RoktViewModel
import com.raltetia.roktsdk.ui.overlay.RoktModalActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * What Rokt does: init builds the object graph and runs the init call; execute starts a placement
 * view model, opens overlays and bottom sheets in RoktModalActivity and hands embedded layouts to
 * the Widget named by their placeholder.
 */
class RoktInternalImplementation {
    lateinit var applicationScope: CoroutineScope
    lateinit var roktLayoutRepository: RoktLayoutRepository
    lateinit var initRequestHandler: InitRequestHandler
    lateinit var activityLifeCycleObserver: ActivityLifeCycleObserver
    lateinit var applicationStateRepository: ApplicationStateRepository
    lateinit var roktEventRepository: RoktEventRepository
    lateinit var roktDiagnosticRepository: RoktDiagnosticRepository
    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var ioDispatcher: CoroutineDispatcher
    lateinit var roktSdkConfig: RoktSdkConfig
    lateinit var deviceConfigurationProvider: DeviceConfigurationProvider

    var component: AppComponent? = null
        private set
    private val successfulExecutes = mutableSetOf<String>()

    sealed class RoktException(message: String) : Exception(message) {
        class NoInitialiseException : RoktException("Rokt.init has not completed")
    }

    fun init(roktTagId: String, appVersion: String, activity: Activity) {
        val appComponent = AppComponent(AppModule(AppConfig(activity.application, roktTagId, appVersion)))
        component = appComponent
        RoktInternalImplementation_MembersInjector.create(
            { appComponent.applicationScope },
            { appComponent.layoutRepository },
            { appComponent.initRequestHandler },
            { appComponent.activityLifeCycleObserver },
            { appComponent.applicationStateRepository },
            { appComponent.eventRepository },
            { appComponent.diagnosticRepository },
            { appComponent.coroutineMainDispatcher },
            { appComponent.coroutineIODispatcher },
            { appComponent.roktSdkConfig },
            { appComponent.deviceConfigurationProvider },
        ).injectMembers(this)
        applicationStateRepository.currentActivity = activity
        activity.application.registerActivityLifecycleCallbacks(activityLifeCycleObserver)
        applicationScope.launch { initRequestHandler.init() }
    }

    fun isExecuteSuccess(executeId: String): Boolean = synchronized(successfulExecutes) { executeId in successfulExecutes }

    fun createViewModel(partnerDataInfo: PartnerDataInfo, pluginId: String): RoktViewModel {
        val appComponent = component ?: throw RoktException.NoInitialiseException()
        return RoktViewModel(
            roktLayoutRepository = appComponent.layoutRepository,
            eventRepository = appComponent.eventRepository,
            roktSignalTimeOnSiteRepository = appComponent.roktSignalTimeOnSiteRepository,
            roktDiagnosticRepository = appComponent.diagnosticRepository,
            roktSdkConfig = appComponent.roktSdkConfig,
            deviceConfigurationProvider = appComponent.deviceConfigurationProvider,
            applicationStateRepository = appComponent.applicationStateRepository,
            partnerInfo = partnerDataInfo,
            pluginId = pluginId,
            fontFamilyStore = appComponent.fontFamilyStore,
            lifeCycleObserver = appComponent.roktLifeCycleObserver,
        )
    }

    fun execute(
        viewName: String,
        attributes: Map<String, String>,
        callback: Rokt.RoktCallback?,
        placeholders: Map<String, WeakReference<Widget>>,
    ) {
        if (component == null || !roktSdkConfig.isInitalised) {
            callback?.onUnload(Rokt.UnloadReasons.INIT_FAILED)
            return
        }
        val executeId = UUID.randomUUID().toString()
        callback?.let {
            applicationStateRepository.addExecuteStateBag(executeId, ExecuteStateBag(WeakReference(it), System.currentTimeMillis()))
        }
        callback?.onShouldShowLoadingIndicator()
        val partnerInfo = PartnerDataInfo(viewName, HashMap(attributes), executeId, isOverlay = false)
        // One view model per execute: it loads the experience for the first placeholder's location
        // and raises the overlays and bottom sheets of the other plugins as effects.
        val location = placeholders.keys.firstOrNull() ?: ""
        val viewModel = createViewModel(partnerInfo, pluginId = "")
        applicationScope.launch(mainDispatcher) {
            viewModel.effect.collect { effect -> handleEffect(effect, viewModel, executeId, callback) }
        }
        applicationScope.launch(mainDispatcher) {
            viewModel.viewState.filterNotNull().collect {
                val widget = placeholders[location]?.get()
                if (widget == null) {
                    viewModel.setEffect(NoWidgetHideProgressEffect)
                    viewModel.setEffect(NoWidgetUnloadEffect)
                } else {
                    widget.bind(viewModel)
                }
            }
        }
        viewModel.setEvent(BaseContract.Event.LoadLayoutExperience(location, deviceConfigurationProvider.isDarkModeEnabled()))
    }

    private fun handleEffect(
        effect: RoktSdkContract.Effect,
        viewModel: RoktViewModel,
        executeId: String,
        callback: Rokt.RoktCallback?,
    ) {
        when (effect) {
            is RoktSdkContract.Effect.ShowPlacementView -> {
                applicationStateRepository.getExecuteStateBag(executeId)?.eventEndTimeStamp = System.currentTimeMillis()
                synchronized(successfulExecutes) { successfulExecutes.add(executeId) }
                viewModel.setEffect(LoadLayoutHideProgressEffect)
            }
            is RoktSdkContract.Effect.HideProgressIndicator -> callback?.onShouldHideLoadingIndicator()
            is RoktSdkContract.Effect.SendException -> viewModel.setEffect(LoadLayoutInitFailedEffect)
            is RoktSdkContract.Effect.Unload -> callback?.onUnload(effect.reason)
            is RoktSdkContract.Effect.LoadOverlay -> viewModel.setEffect(OverlayLayoutEffect(viewModel, effect.plugin))
            is RoktSdkContract.Effect.LoadBottomSheet -> viewModel.setEffect(BottomSheetLayoutEffect(viewModel, effect.plugin))
            is RoktSdkContract.Effect.OpenOverlayLayout ->
                effect.activity?.let { RoktModalActivity.startActivity(it, effect.partnerInfo.copy(isOverlay = true), effect.pluginId) }
            is RoktSdkContract.Effect.OpenBottomSheetLayout ->
                effect.activity?.let { RoktModalActivity.startActivity(it, effect.partnerInfo.copy(isOverlay = false), effect.pluginId) }
            else -> Unit
        }
    }
}
