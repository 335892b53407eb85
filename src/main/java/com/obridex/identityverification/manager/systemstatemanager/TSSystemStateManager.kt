/*
 * Drives the identity-verification flow as a single state machine: public entry points wrap their
 * arguments in a SystemVerifyAction and pass it to consumeAction. That call asks the current
 * TSSystemVerifyState for a next state and then loops on it. Each pass stores the state, connects
 * the flows the state exposes (user parameters, UI state, camera captures, capture results,
 * status, errors) to the manager's shared flows and BI events, and waits until status and error
 * both have collectors. Only then does it call start() to get the following state. State-type
 * changes are broadcast on verifySystemState, and destruction of the wizard activity feeds back in
 * as UIActivityFinished.
 */
package com.obridex.identityverification.manager.systemstatemanager

import android.app.Activity
import android.app.Application
import android.content.Context
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.api.TSIDVInitializerManager
import com.obridex.identityverification.bi.PageViewAttributes
import com.obridex.identityverification.bi.PageViewStep
import com.obridex.identityverification.bi.TSBIEvent
import com.obridex.identityverification.bi.UploadImageEventAttributes
import com.obridex.identityverification.bi.UploadImageStatus
import com.obridex.identityverification.bi.UserActionEventAttributes
import com.obridex.identityverification.bi.UserActionType
import com.obridex.identityverification.lifecycle.TSActivityLifeCycleHandler
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.manager.systemstatemanager.systemstates.ITSCameraCapture
import com.obridex.identityverification.manager.systemstatemanager.systemstates.ITSCameraCaptureResult
import com.obridex.identityverification.manager.systemstatemanager.systemstates.ITSUIState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.TSNoneSystemState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.TSNotifyUserParameters
import com.obridex.identityverification.ui.TSVIDWizardActivity
import kotlin.properties.Delegates
import kotlin.random.Random
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Start and Recapture both map to Verification, so a recapture is reported with the same type as a
 * fresh start.
 */
internal fun TSSystemVerifyState.ComeFrom.toIDVType() = when (this) {
  TSSystemVerifyState.ComeFrom.Start -> IDVType.Verification
  is TSSystemVerifyState.ComeFrom.Recapture -> IDVType.Verification
  is TSSystemVerifyState.ComeFrom.StartFaceAuth -> IDVType.FaceAuthentication
  is TSSystemVerifyState.ComeFrom.None -> IDVType.None
}

internal object TSSystemStateManager : TSActivityLifeCycleHandler {

    /**
     * At most one task runs on this dispatcher at a time, so consumeAction bodies never read or
     * assign currentState in parallel; a loop suspended at its awaits can still interleave with
     * another queued action.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Default MutableSharedFlow has no replay and no buffer: emit suspends until every current
     * subscriber takes the value, and values emitted with no subscriber are lost.
     */
    private val _verifyUserParameters = MutableSharedFlow<UserParameters>()
    var verifyUserParameters = _verifyUserParameters.asSharedFlow()

    private val _verifyStatus = MutableSharedFlow<TSSessionStatus>()
    var verifyStatus = _verifyStatus.asSharedFlow()

    private val _verifyExternalError = MutableSharedFlow<TSExternalErrors>()
    var verifyExternalError = _verifyExternalError.asSharedFlow()

    private val _verifySystemState = MutableSharedFlow<SystemState>()
    var verifySystemState = _verifySystemState.asSharedFlow()

    private val _biEvents = MutableSharedFlow<TSBIEvent>()
    var biEvents = _biEvents.asSharedFlow()

    /**
     * Registration only happens when applicationContext is an Application; otherwise the lifecycle
     * callback is skipped without error and UIActivityFinished is never produced.
     */
    fun start(context: Context, baseUrl: String, startToken: String) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(TSSystemStateManager)
        consumeAction(SystemVerifyAction.Start(context, baseUrl, startToken), IDVType.Verification)
    }

    fun startFaceAuth(context: Context, baseUrl: String, deviceSessionId: String) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(TSSystemStateManager)
        consumeAction(
            SystemVerifyAction.StartFaceAuth(context, baseUrl, deviceSessionId),
            IDVType.FaceAuthentication
        )
    }

    /**
     * Unlike start and startFaceAuth, this entry point registers no lifecycle callbacks.
     */
    fun recapture(context: Context, baseUrl: String, startToken: String) {
        consumeAction(SystemVerifyAction.Recapture(context, baseUrl, startToken), IDVType.Verification)
    }

    /**
     * idvType is only used to tag the SdkNotInitialized error; passing null means an uninitialised
     * SDK drops the action without emitting anything.
     */
    fun startUi(
        application: Application,
        cameraImageDetectionProvider: TSCameraImageDetectionProvider,
        uiScope: CoroutineScope,
        verifyStateFlow: Flow<UIVerifyStateType>,
        idvType: IDVType?,
        startUIAction: () -> Unit
    ) {
        consumeAction(
            SystemVerifyAction.UserInteraction(
                context = application,
                cameraImageDetectionProvider = cameraImageDetectionProvider,
                uiScope = uiScope,
                verifyStateFlow = verifyStateFlow,
                startUIAction = startUIAction
            ),
            idvType
        )
    }

    /**
     * SupervisorJob keeps one failed BI emission from cancelling the other launched emissions in
     * this scope.
     */
    private val biScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Only flows that came from Start or Recapture produce BI events; None and StartFaceAuth
     * discard them. Each event gets its own coroutine on the IO pool, so delivery order between
     * events is not guaranteed.
     */
    internal fun notifyBIEvent(comeFrom: TSSystemVerifyState.ComeFrom, biEvent: TSBIEvent) {
        when (comeFrom) {
            is TSSystemVerifyState.ComeFrom.None -> {}
            TSSystemVerifyState.ComeFrom.Start, is TSSystemVerifyState.ComeFrom.Recapture -> {
                biScope.launch { _biEvents.emit(biEvent) }
            }

            TSSystemVerifyState.ComeFrom.StartFaceAuth -> {}
        }
    }

    /**
     * Coarse state type published on verifySystemState; several TSSystemVerifyState objects can
     * share one value.
     */
    enum class SystemState {
        None,
        Recapture,
        PreUserInteraction,
        UserInteraction,
        Polling,
        Completed
    }

    /**
     * Emits only when the type changes, so replacing a Polling state with another Polling state
     * publishes nothing. Emission is launched rather than awaited, so the setter never suspends,
     * and two quick changes may arrive out of order.
     */
    private var currentState by Delegates.observable(TSNoneSystemState() as TSSystemVerifyState) { _, old, new ->
        if (old.systemVerifyStateType != new.systemVerifyStateType) {
            GlobalScope.launch(Dispatchers.IO) {
                _verifySystemState.emit(new.systemVerifyStateType)
            }
        }
    }

    /**
     * Every action goes through this single path, so callers return immediately and the result is
     * seen only through the shared flows.
     */
    private fun consumeAction(action: SystemVerifyAction, idvType: IDVType?) {
        GlobalScope.launch(dispatcher) {
            // Without initialisation the action is dropped; with a non-null idvType, for example
            // Verification from start, SdkNotInitialized(Verification) is emitted first.
            if (!TSIDVInitializerManager.isInitialized()) {
                idvType?.let {
                    _verifyExternalError.emit(TSExternalErrors.SdkNotInitialized(it))
                }
                return@launch
            }
            // The current state decides the successor; null means the action is not accepted in
            // this state and nothing changes.
            var systemVerifyState = currentState.consumeAction(action)
            // The loop stops when start() returns null or a state equal to the current one. For
            // example, Start moves None to state A, A.start() returns B, and B.start() returns B,
            // so the loop ends with B current.
            while (systemVerifyState != null && currentState != systemVerifyState) {
                currentState = systemVerifyState
                (currentState as? TSNotifyUserParameters)?.run {
                    launch(Dispatchers.IO) {
                        verifyUserParameters.collect(_verifyUserParameters::emit)
                    }
                }
                (currentState as? ITSUIState)?.run {
                    launch(Dispatchers.IO) {
                        uiState.collect {
                            when (it) {
                                is UIVerifyStateType.BackSideTSCamera -> {
                                    // currentState is read when the UI event arrives, not when the
                                    // collector started, so the origin used is that of whatever
                                    // state is current at that moment.
                                    notifyBIEvent(
                                        comeFrom = currentState.comeFrom, biEvent = TSBIEvent.PageViewEvent(
                                            pageViewAttributes = PageViewAttributes(
                                                pageName = PageViewStep.DocumentBack
                                            )
                                        )
                                    )
                                }

                                is UIVerifyStateType.Completed -> {}
                                is UIVerifyStateType.DeveloperError -> {}
                                is UIVerifyStateType.Empty -> {}

                                is UIVerifyStateType.FrontSideTSCamera -> {
                                    notifyBIEvent(
                                        comeFrom = currentState.comeFrom, biEvent = TSBIEvent.PageViewEvent(
                                            pageViewAttributes = PageViewAttributes(
                                                pageName = PageViewStep.DocumentFront
                                            )
                                        )
                                    )
                                }

                                is UIVerifyStateType.SelfieTSCamera -> {
                                    notifyBIEvent(
                                        comeFrom = currentState.comeFrom, biEvent = TSBIEvent.PageViewEvent(
                                            pageViewAttributes = PageViewAttributes(
                                                pageName = PageViewStep.Selfie
                                            )
                                        )
                                    )
                                }

                                is UIVerifyStateType.SessionClosedByUser -> {
                                    notifyBIEvent(
                                        comeFrom = currentState.comeFrom, biEvent = TSBIEvent.UserActionEvent(
                                            userActionEventAttributes = UserActionEventAttributes(
                                                userActionType = UserActionType.Cancel,
                                                pageName = when (it.cameraImageTypes) {
                                                    CameraImageTypes.DocumentFront -> PageViewStep.DocumentFront
                                                    CameraImageTypes.DocumentBack -> PageViewStep.DocumentBack
                                                    CameraImageTypes.Selfie -> PageViewStep.Selfie
                                                }
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                (currentState as? ITSCameraCapture)?.run {
                    launch(Dispatchers.IO) {
                        cameraCapture.collect {
                            notifyBIEvent(
                                comeFrom = currentState.comeFrom, biEvent = TSBIEvent.UserActionEvent(
                                    userActionEventAttributes = UserActionEventAttributes(
                                        userActionType = UserActionType.Capture,
                                        pageName = when (it.cameraImageType) {
                                            CameraImageTypes.DocumentFront -> PageViewStep.DocumentFront
                                            CameraImageTypes.DocumentBack -> PageViewStep.DocumentBack
                                            CameraImageTypes.Selfie -> PageViewStep.Selfie
                                        }
                                    )
                                )
                            )
                        }
                    }
                }
                (currentState as? ITSCameraCaptureResult)?.run {
                    launch(Dispatchers.IO) {
                        cameraCaptureResult.collect {
                            notifyBIEvent(
                                comeFrom = currentState.comeFrom,
                                biEvent = TSBIEvent.UploadImageEvent(
                                    uploadImageEventAttributes = UploadImageEventAttributes(
                                        processResult = if (it.processSuccess) UploadImageStatus.Success else UploadImageStatus.Failure,
                                        imageType = when (it.cameraImageType) {
                                            CameraImageTypes.DocumentFront -> PageViewStep.DocumentFront
                                            CameraImageTypes.DocumentBack -> PageViewStep.DocumentBack
                                            CameraImageTypes.Selfie -> PageViewStep.Selfie
                                        },
                                        requestTotalTimeMS = it.requestTotalTime.toString(),
                                        requestProcessingTimeMS = it.requestProcessingTime.toString(),
                                        requestBuildTimeMS = it.requestBuildTime.toString()
                                    )
                                )
                            )
                        }
                    }
                }
                // Completed once the state reports more than zero status collectors, which happens
                // after the forwarding collect below subscribes; complete on an already completed
                // deferred just returns false, so repeated counts are harmless.
                val identityVerificationStatusDeferred = CompletableDeferred<Unit>()
                // The inner launch watches the collector count while this coroutine forwards each
                // status into _verifyStatus; because that flow has no buffer, forwarding waits for
                // the manager's own subscribers.
                launch(Dispatchers.IO) {
                    launch(Dispatchers.IO) {
                        currentState.registerForIdentityVerificationStatusCollectorsCount().collect {
                            if (it > 0) {
                                identityVerificationStatusDeferred.complete(Unit)
                            }
                        }
                    }
                    currentState.identityVerificationStatus.collect { _verifyStatus.emit(it) }
                }
                // Same handshake as for status, applied to the error flow and
                // _verifyExternalError.
                val identityVerificationErrorDeferred = CompletableDeferred<Unit>()
                launch(Dispatchers.IO) {
                    launch(Dispatchers.IO) {
                        currentState.registerForIdentityVerificationErrorCollectorsCount().collect {
                            if (it > 0) {
                                identityVerificationErrorDeferred.complete(Unit)
                            }
                        }
                    }
                    currentState.identityVerificationError.collect { _verifyExternalError.emit(it) }
                }
                // the new state is started only once both its status and error flows have collectors
                identityVerificationStatusDeferred.await()
                identityVerificationErrorDeferred.await()
                // start() runs only after both forwarders subscribed, so values it emits
                // immediately reach them instead of being dropped.
                systemVerifyState = currentState.start()
            }
        }
    }

    /**
     * The comparison is on the exact runtime class, so subclasses of TSVIDWizardActivity do not
     * trigger UIActivityFinished. A null idvType means no SdkNotInitialized error is emitted here.
     */
    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        if (activity::class.java == TSVIDWizardActivity::class.java) {
            consumeAction(SystemVerifyAction.UIActivityFinished(activity.applicationContext), null)
        }
    }

    /**
     * equals always returns false and hashCode is random, so no two captures, not even an instance
     * with itself, compare equal. Equality-based conflation such as StateFlow or
     * distinctUntilChanged therefore passes on every capture, including a repeated capture of the
     * same image type.
     */
    data class TSCameraCaptureDetails(
        val cameraImageType: CameraImageTypes
    ) {
        override fun hashCode(): Int {
            return Random.nextInt()
        }

        override fun equals(other: Any?): Boolean {
            return false
        }
    }

    /**
     * Same never-equal behaviour as TSCameraCaptureDetails, so identical timing results for the
     * same image type are each delivered.
     */
    data class TSCameraCaptureResult(
        val cameraImageType: CameraImageTypes,
        val processSuccess: Boolean,
        val requestTotalTime: Long,
        val requestProcessingTime: Long,
        val requestBuildTime: Long
    ) {
        override fun hashCode(): Int {
            return Random.nextInt()
        }

        override fun equals(other: Any?): Boolean {
            return false
        }
    }
}
