/*
 * Connects the smart UI system manager to the screen. At construction it initializes the manager
 * on an IO coroutine and collects the manager's event stream, dropping consecutive equal events.
 * It turns each event into a screen event and emits it on the main dispatcher through a shared
 * flow. Button labels come from the current config's strings map, with English constants as the
 * fallback. A None event starts the manager with the base URL and start token, while IDV flow
 * events hand off to TSIdentityVerification. Screen actions are forwarded to the manager on IO,
 * and clearing the view model stops the manager.
 */
package com.obridex.identityverification.ui.smartui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obridex.identityverification.TSIdentityVerification
import com.obridex.identityverification.api.TSIDVInitializerManager
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.ui.smartui.manager.smartUISystemManager
import com.obridex.identityverification.ui.smartui.models.SmartUIEvent
import com.obridex.identityverification.ui.smartui.models.SmartUIFailedError
import com.obridex.identityverification.ui.smartui.models.SmartUIScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class TSIDVSmartUIViewModel(
    private val context: Application,
    private val startToken: String
) : ViewModel() {

    companion object {
        private const val START_BUTTON_KEY = "start"
        private const val START_BUTTON_TEXT = "Start"

        private const val RECAPTURE_ACTION_KEY = "recapture"
        private const val RECAPTURE_ACTION_TEXT = "Recapture"

        private const val CONTINUE_ACTION_KEY = "continue"
        private const val CONTINUE_ACTION_TEXT = "Continue"

        private const val GO_TO_SETTINGS_ACTION_KEY = "go_to_settings"
        private const val GO_TO_SETTINGS_TEXT = "Go to settings"
    }

    /**
     * No replay or buffer is configured, so emit suspends until subscribers take the event, and an
     * event emitted while no one collects is lost.
     */
    private val _smartUIScreenState = MutableSharedFlow<SmartUIScreenEvent>()
    val smartUIScreenState = _smartUIScreenState.asSharedFlow()

    /**
     * Emission happens on the main dispatcher, and the calling IO collector suspends until it
     * finishes, so screen events keep the order of the manager's events.
     */
    private suspend fun notifySmartUIScreenEvent(event: SmartUIScreenEvent) {
        withContext(Dispatchers.Main) {
            _smartUIScreenState.emit(event)
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            smartUISystemManager.init()
            // The comparator treats events that are equal by equals as duplicates, so two equal
            // events in a row reach the screen once, while an event that recurs after a different
            // one passes again.
            smartUISystemManager.smartUIEvents.distinctUntilChanged { oldData, newData ->
                newData == oldData

            }.collect { event ->
                val config = TSIDVConfigManager.getCurrentConfig()
                when (event) {
                    is SmartUIEvent.CameraPermissionNeeded -> {
                        // Each label is looked up by key with a constant fallback; for example, a
                        // strings map without "go_to_settings" yields "Go to settings".
                        notifySmartUIScreenEvent(SmartUIScreenEvent.CameraPermissionNeeded(config.strings[GO_TO_SETTINGS_ACTION_KEY] ?: GO_TO_SETTINGS_TEXT))
                    }

                    is SmartUIEvent.CameraPermissionRequired -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.CameraPermissionRequired)
                    }

                    is SmartUIEvent.CameraPermissionSettings -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.CameraPermissionSettings)
                    }

                    is SmartUIEvent.Canceling -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Finish)
                    }

                    is SmartUIEvent.OnCompleted -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Completed(config.strings[CONTINUE_ACTION_KEY] ?: CONTINUE_ACTION_TEXT))
                    }

                    is SmartUIEvent.Consent -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Consent)
                    }

                    is SmartUIEvent.Failed -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Finish)
                    }

                    is SmartUIEvent.IDVFlow -> {
                        startIDVSDK()
                    }

                    is SmartUIEvent.None -> {
                        // None is the cue to begin the flow, so the manager's start call depends
                        // on this collector already running.
                        smartUISystemManager.start(context, TSIDVInitializerManager.baseUrl, startToken)
                    }

                    is SmartUIEvent.OnFailed -> {
                        // An uninitialized SDK closes the screen instead of showing the failure
                        // screen with a continue label.
                        if (event.error == SmartUIFailedError.SdkNotInitialized) {
                            notifySmartUIScreenEvent(SmartUIScreenEvent.Finish)
                        } else {
                            notifySmartUIScreenEvent(SmartUIScreenEvent.Failed(event.error, config.strings[CONTINUE_ACTION_KEY] ?: CONTINUE_ACTION_TEXT))
                        }
                    }

                    is SmartUIEvent.Preparation -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Preparation(config.strings[START_BUTTON_KEY] ?: START_BUTTON_TEXT))
                    }

                    is SmartUIEvent.Processing -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Processing)
                    }

                    is SmartUIEvent.Recapture -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Recapture(event.reason, config.strings[RECAPTURE_ACTION_KEY] ?: RECAPTURE_ACTION_TEXT))
                    }

                    is SmartUIEvent.RecaptureIDVFlow -> {
                        startRecapture()
                    }

                    is SmartUIEvent.Completed -> {
                        notifySmartUIScreenEvent(SmartUIScreenEvent.Finish)
                    }
                }
            }
        }
    }

    /**
     * This only runs init again on IO; it adds no collector, and events still arrive through the
     * one started in the init block.
     */
    fun startSmartUI() {
        viewModelScope.launch(Dispatchers.IO){
            smartUISystemManager.init()
        }
    }

    fun goToNextStep() {
        viewModelScope.launch(Dispatchers.IO) {
            smartUISystemManager.goToNextStep(context)
        }
    }

    fun cancelStep() {
        viewModelScope.launch(Dispatchers.IO) {
            smartUISystemManager.cancelStep(context)
        }
    }

    /**
     * This runs on the IO collector coroutine, not on the main thread.
     */
    private fun startIDVSDK() {
        TSIdentityVerification.start(context, startToken)
    }

    private fun startRecapture() {
        TSIdentityVerification.recapture(context)
    }

    /**
     * By this point viewModelScope is being cancelled, which ends the collector; stop is then
     * called directly on the manager.
     */
    override fun onCleared() {
        super.onCleared()
        smartUISystemManager.stop()
    }
}
