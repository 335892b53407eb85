/*
 * A singleton state machine that drives a guided identity-verification screen flow. The current
 * step lives in a StateFlow. UI calls to init, start, goToNextStep and cancelStep read that step
 * and emit the next one. SDK status callbacks, registered when the object is first touched, push
 * processing, recapture, completion, cancellation and failure steps. Every step change passes
 * through the shouldUpdateData gate, which init opens and stop closes, so nothing is published
 * before init. User actions also emit analytics events on a separate flow from an IO scope, and
 * fetched user details go out on userParameters.
 */
package com.obridex.identityverification.ui.smartui.manager

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.obridex.identityverification.TSIdentityVerification
import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.api.TSIDVInitializerManager
import com.obridex.identityverification.bi.PageNameSmartUI
import com.obridex.identityverification.bi.TSBIEvent
import com.obridex.identityverification.bi.UserActionEventAttributesSmartUI
import com.obridex.identityverification.bi.UserActionTypeSmartUI
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.ui.smartui.controller.TSUserDetailsController
import com.obridex.identityverification.ui.smartui.models.SmartUIEvent
import com.obridex.identityverification.ui.smartui.models.SmartUIFailedError
import com.obridex.identityverification.ui.smartui.models.SmartUIRecaptureReason

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Works both as the UI-facing manager and as the status listener, so UI calls and SDK callbacks
 * update the same step state.
 */
internal object TSSmartUISystemManagerImp : TSSmartUISystemManager, ITSIdentityVerificationStatusImp {

    /**
     * Gate for every step emission. It stays false until init runs. After stop, transitions and
     * callbacks are dropped silently while the last step value is kept.
     */
    private var shouldUpdateData: Boolean = false

    /**
     * Starts at None. StateFlow ignores a value equal to the current one, so setting the same step
     * again reaches no collector; for example, a second Recapture with an equal reason is not
     * delivered.
     */
    private val _smartUIEvents = MutableStateFlow<SmartUIEvent>(SmartUIEvent.None)
    override val smartUIEvents: Flow<SmartUIEvent> =
        _smartUIEvents.distinctUntilChanged { old, new -> new == old }

    /**
     * No replay and no buffer, so emit suspends until every current subscriber has taken the
     * value. Details emitted while nobody collects are lost, and late collectors never see them.
     */
    private val _userParameters = MutableSharedFlow<UserParameters>()
    override val userParameters: SharedFlow<UserParameters> = _userParameters.asSharedFlow()

    /**
     * Object initializers run in declaration order, so this registration happens after the step
     * flows exist but before _biEvents and biScope are assigned.
     */
    init {
        TSIdentityVerification.registerForStatus(this)
    }

    /**
     * Has the same no-replay semantics as userParameters. Events are emitted from biScope, so the
     * caller never waits on analytics subscribers.
     */
    internal val _biEvents: MutableSharedFlow<TSBIEvent> = MutableSharedFlow()
    override var biEvents: SharedFlow<TSBIEvent> = _biEvents.asSharedFlow()

    /**
     * SupervisorJob keeps one failed emission from cancelling the scope for later events. Nothing
     * shown ever cancels this scope.
     */
    private val biScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)



    /**
     * Returns the current step even while the gate is closed and emissions are being dropped.
     */
    override fun getState(): SmartUIEvent = _smartUIEvents.value

    /**
     * Opens the gate first, so the notifications below are not dropped.
     */
    override suspend fun init() {
        shouldUpdateData = true

        // When the SDK is not initialized, the flow moves straight to OnFailed(SdkNotInitialized),
        // and start must not be relied on to recover.
        if (!TSIDVInitializerManager.isInitialized()) {
            notifyPendingSmartUIEvent(SmartUIEvent.OnFailed(SmartUIFailedError.SdkNotInitialized))
            return
        }
        // Resets any leftover step from an earlier run to None. When the step is already None,
        // nothing is emitted.
        if (_smartUIEvents.value != SmartUIEvent.None){
            notifyPendingSmartUIEvent(SmartUIEvent.None)
            return
        }
    }
    /**
     * A null fetch result emits no user details, but the flow still moves to Preparation. Because
     * of the emit above, Preparation waits until every userParameters subscriber has received the
     * details.
     */
    override suspend fun start(context: Context, baseUrl: String, startToken: String) {

        val userDetails =
            TSUserDetailsController.fetchUserDetails(context, baseUrl, startToken)
        userDetails?.let {
            _userParameters.emit(userDetails)
        }

        notifyPendingSmartUIEvent(SmartUIEvent.Preparation)
    }

    /**
     * Only closes the gate. The current step is not reset; the next init does that.
     */
    override fun stop() {
        shouldUpdateData = false
    }

    /**
     * Maps the current step to the next one. A null result (Completed, Processing, IDVFlow,
     * RecaptureIDVFlow) means no transition. OnFailed(e) becomes Failed(e), and Failed, None and
     * Canceling all return to Preparation.
     */
    override suspend fun goToNextStep(context: Context) {
        val nextEvent = when (val eventValue = _smartUIEvents.value) {
            is SmartUIEvent.Completed -> null
            is SmartUIEvent.Consent -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.consentButtonApprove,
                            pageName = PageNameSmartUI.consentScreen
                        )
                    )
                )
                // Once consent is approved, the flow skips the permission screens when the camera
                // is already allowed.
                if (isCameraPermissionsGranted(context)) {
                    SmartUIEvent.IDVFlow
                } else {
                    SmartUIEvent.CameraPermissionRequired
                }
            }
            is SmartUIEvent.None -> SmartUIEvent.Preparation
            is SmartUIEvent.OnCompleted -> SmartUIEvent.Completed
            is SmartUIEvent.Failed -> SmartUIEvent.Preparation
            is SmartUIEvent.OnFailed -> SmartUIEvent.Failed(eventValue.error)

            is SmartUIEvent.Preparation -> {
                // Records the start click before choosing between the consent screen and the
                // permission screen.
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.startButtonClicked,
                            pageName = PageNameSmartUI.instructionsScreen
                        )
                    )
                )
               // Consent present and enabled leads to Consent, present and disabled leads to
               // CameraPermissionRequired, and no consent config defaults to Consent. The disabled
               // path does not check the permission here; the next call from
               // CameraPermissionRequired does.
               TSIDVConfigManager.getCurrentConfig().consent?.let { consent ->
                   if (consent.isEnable) {
                       SmartUIEvent.Consent
                   } else {
                       SmartUIEvent.CameraPermissionRequired
                   }
               } ?: run {
                    SmartUIEvent.Consent
                }
            }

            is SmartUIEvent.CameraPermissionNeeded -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.goToSettingsButtonClicked,
                            pageName = PageNameSmartUI.cameraPermissionRequiredScreen
                        )
                    )
                )
                // The permission is not checked here. The next goToNextStep or cancelStep from
                // CameraPermissionSettings re-checks it.
                SmartUIEvent.CameraPermissionSettings
            }

            is SmartUIEvent.Processing -> null
            is SmartUIEvent.Recapture -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.recaptureButtonClicked,
                            pageName = PageNameSmartUI.verificationRecaptureScreen
                        )
                    )
                )
                // Leads to RecaptureIDVFlow rather than IDVFlow, so the UI can tell a retry apart
                // from a first capture.
                SmartUIEvent.RecaptureIDVFlow
            }
            is SmartUIEvent.Canceling -> SmartUIEvent.Preparation
            is SmartUIEvent.CameraPermissionRequired -> {
                // No analytics event is sent here. A denied permission escalates to
                // CameraPermissionNeeded, whose next step is the settings screen.
                if (isCameraPermissionsGranted(context)) {
                    SmartUIEvent.IDVFlow
                } else {
                    SmartUIEvent.CameraPermissionNeeded
                }
            }
            is SmartUIEvent.CameraPermissionSettings -> {
                // Returning from settings with the permission still denied ends the flow in
                // Canceling instead of looping back to the permission screens.
                if (isCameraPermissionsGranted(context)) {
                    SmartUIEvent.IDVFlow
                } else {
                    SmartUIEvent.Canceling
                }
            }

            is SmartUIEvent.IDVFlow, SmartUIEvent.RecaptureIDVFlow -> null
        }

        // Still subject to the gate, so a transition computed while stopped is discarded.
        nextEvent?.let {
            notifyPendingSmartUIEvent(it)
        }
    }

    /**
     * Maps the current step to a backward or exit step. Consent, CameraPermissionRequired and
     * CameraPermissionNeeded return to Preparation. Most other screens record a cancel event and
     * move to Canceling. None, Completed, Canceling and the capture flows produce no transition.
     */
    override suspend fun cancelStep(context: Context) {
        val nextEvent = when (val eventValue = _smartUIEvents.value) {
            is SmartUIEvent.Completed -> null
            is SmartUIEvent.Consent -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.consentScreen
                        )
                    )
                )
                SmartUIEvent.Preparation
            }
            is SmartUIEvent.None -> null
            is SmartUIEvent.OnCompleted ->{
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.verificationCompletedScreen
                        )
                    )
                )
                SmartUIEvent.Canceling
            }
            is SmartUIEvent.Failed -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.verificationErrorScreen
                        )
                    )
                )
                // A cancel on the error screen is only recorded, and the step stays Failed.
                null
            }
            is SmartUIEvent.OnFailed -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.verificationCompletedScreen
                        )
                    )
                )
                SmartUIEvent.Canceling
            }
            is SmartUIEvent.Preparation -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.instructionsScreen
                        )
                    )
                )
                SmartUIEvent.Canceling
            }
            is SmartUIEvent.Processing -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.verificationProcessingScreen
                        )
                    )
                )
                SmartUIEvent.Canceling
            }
            is SmartUIEvent.Recapture -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.verificationRecaptureScreen
                        )
                    )
                )
                SmartUIEvent.Canceling
            }
            is SmartUIEvent.Canceling -> null
            is SmartUIEvent.CameraPermissionNeeded -> SmartUIEvent.Preparation
            is SmartUIEvent.CameraPermissionRequired -> {
                sendBIEvent(
                    TSBIEvent.UserActionEventsSmartUI(
                        userActionEventAttributes = UserActionEventAttributesSmartUI(
                            userActionType = UserActionTypeSmartUI.cancel,
                            pageName = PageNameSmartUI.cameraPermissionRequiredScreen
                        )
                    )
                )
                SmartUIEvent.Preparation
            }
            is SmartUIEvent.CameraPermissionSettings -> {
                // Cancelling from settings still proceeds to IDVFlow when the permission was
                // granted in the meantime.
                if (isCameraPermissionsGranted(context)) {
                    SmartUIEvent.IDVFlow
                } else {
                    SmartUIEvent.Canceling
                }
            }
            is SmartUIEvent.IDVFlow, SmartUIEvent.RecaptureIDVFlow -> null
        }

        nextEvent?.let {
            notifyPendingSmartUIEvent(it)
        }
    }

    /**
     * Defers to the interface default. The step state is not changed here.
     */
    override fun verificationStartCapturing() {
        super.verificationStartCapturing()
    }

    override fun verificationStartProcessing() {
        // The callback is not suspending, so the emission runs in its own coroutine, started on the
        // calling thread so that states are applied in the order the callbacks arrive.
        GlobalScope.launch(Dispatchers.Unconfined) {
            notifyPendingSmartUIEvent(SmartUIEvent.Processing)
        }
    }

    /**
     * Known reasons map one to one. Custom reasons and a null reason both become Recapture(null),
     * so the UI cannot tell them apart.
     */
    override fun verificationRequiresRecapture(reason: TSRecaptureReason?) {
        GlobalScope.launch(Dispatchers.Unconfined) {
            notifyPendingSmartUIEvent(SmartUIEvent.Recapture(
                when (reason) {
                    null -> null
                    TSRecaptureReason.ImageMissing -> SmartUIRecaptureReason.ImageMissing
                    TSRecaptureReason.DocExpired -> SmartUIRecaptureReason.DocExpired
                    TSRecaptureReason.DocNotSupported -> SmartUIRecaptureReason.DocNotSupported
                    TSRecaptureReason.DocDamaged -> SmartUIRecaptureReason.DocDamaged
                    TSRecaptureReason.PoorImageQuality -> SmartUIRecaptureReason.PoorImageQuality
                    is TSRecaptureReason.Custom -> null
                }
            ))
        }
    }

    /**
     * OnCompleted is an intermediate step; the next goToNextStep turns it into Completed, after
     * which no further forward step exists.
     */
    override fun verificationCompleted() {
        GlobalScope.launch(Dispatchers.Unconfined) {
            notifyPendingSmartUIEvent(SmartUIEvent.OnCompleted)
        }
    }

    /**
     * From Canceling, goToNextStep returns to Preparation and cancelStep does nothing.
     */
    override fun verificationCanceled() {
        GlobalScope.launch(Dispatchers.Unconfined) {
            notifyPendingSmartUIEvent(SmartUIEvent.Canceling)
        }
    }

    /**
     * Each SDK error maps to the SmartUIFailedError of the same name. goToNextStep then turns
     * OnFailed(e) into Failed(e), keeping the error.
     */
    override fun verificationFail(error: TSIdentityVerificationError) {
        GlobalScope.launch(Dispatchers.Unconfined) {
            notifyPendingSmartUIEvent(SmartUIEvent.OnFailed(
                when (error) {
                    TSIdentityVerificationError.GenericServerError -> SmartUIFailedError.GenericServerError
                    TSIdentityVerificationError.CameraPermissionRequired -> SmartUIFailedError.CameraPermissionRequired
                    TSIdentityVerificationError.SdkDisabled -> SmartUIFailedError.SdkDisabled
                    TSIdentityVerificationError.SessionNotValid -> SmartUIFailedError.SessionNotValid
                    TSIdentityVerificationError.VerificationStatusError -> SmartUIFailedError.VerificationStatusError
                    TSIdentityVerificationError.NetworkError -> SmartUIFailedError.NetworkError
                    TSIdentityVerificationError.SdkNotInitialized -> SmartUIFailedError.SdkNotInitialized
                }
            ))
        }
    }

    /**
     * MutableStateFlow.emit does not suspend, so the gate is the only thing that can stop the
     * update.
     */
    private suspend fun notifyPendingSmartUIEvent(uiEvent: SmartUIEvent) {
        if (shouldUpdateData) {
            _smartUIEvents.emit(uiEvent)
        }
    }

    /**
     * Fire-and-forget. Each event runs in its own coroutine on the multi-threaded IO dispatcher,
     * so two events sent in quick succession may reach subscribers in either order.
     */
    private fun sendBIEvent(event: TSBIEvent) {
        biScope.launch {
            _biEvents.emit(event)
        }
    }

    /**
     * Uses the application context, so any Context passed by the UI gives the same answer. It is
     * true only for PERMISSION_GRANTED.
     */
    private fun isCameraPermissionsGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context.applicationContext,
            android.Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
}
