/*
 * Connects screen actions to a verification state machine and exposes its output to the UI as
 * LiveData. User actions are forwarded to the state machine on the IO dispatcher. In init, two
 * collectors copy the state machine's state and dialog flows onto the main thread, converting each
 * state into a screen state. A third coroutine asks the system state manager to start the UI, and
 * its callback runs the entry point chosen by the initialize type. Every coroutine runs in
 * viewModelScope, so all of them are cancelled when the ViewModel is cleared.
 */
package com.obridex.identityverification.logic

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.statemachine.TSShowDialog
import com.obridex.identityverification.logic.statemachine.TSUIVerifyStateMachine
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.ui.covertors.VerifyStateTypeToScreenStateConvertor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TSIDVViewModel internal constructor(
    private val application: Application,
    initializeType: InitializeType?,
    cameraImageDetectionProvider: TSCameraImageDetectionProvider,
) : ViewModel() {

    /**
     * Chooses which state machine entry point runs once startup completes; a null type finishes
     * the screen instead.
     */
    public enum class InitializeType {
        Start, Recapture, StartFaceAuth
    }

    /**
     * The state machine shares viewModelScope, so its work ends with this ViewModel.
     */
    private val verifyStateMachine: TSUIVerifyStateMachine = TSUIVerifyStateMachine(viewModelScope, cameraImageDetectionProvider)

    /**
     * Stays Loading until the first converted verify state arrives.
     */
    public val screenState: MutableLiveData<TSScreenState> = MutableLiveData<TSScreenState>(TSScreenState.Loading())
    public val showDialog: MutableLiveData<TSShowDialog> = MutableLiveData<TSShowDialog>()

    public fun uploadImage(image: Bitmap?, cameraProviderResponseTime: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            verifyStateMachine.uploadImage(application.applicationContext, image, cameraProviderResponseTime)
        }
    }

    public fun takePictureFailed(t: Throwable?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A failed capture reaches the state machine as an upload with a null image and a
            // response time of -1; the throwable is not passed on.
            verifyStateMachine.uploadImage(application.applicationContext, null, -1L)
        }
    }

    public fun recapture() {
        viewModelScope.launch(Dispatchers.IO) {
            verifyStateMachine.recapture(application.applicationContext)
        }
    }

    public fun onBackButtonClick() {
        viewModelScope.launch(Dispatchers.IO) { verifyStateMachine.onBackButtonClick(application.applicationContext) }
    }

    public fun onLeaveDialogButtonClick() {
        viewModelScope.launch(Dispatchers.IO) { verifyStateMachine.onLeaveDialogButtonClick(application.applicationContext) }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            verifyStateMachine.verifyShowDialog.collect {
                // Each emission sets a new TSShowDialog; the emitted value itself is not read.
                withContext(Dispatchers.Main) { showDialog.value = TSShowDialog() }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // LiveData.value may only be set on the main thread, hence the switch to Main before
            // assigning.
            verifyStateMachine.verifyState.collect { verifyState ->
                withContext(Dispatchers.Main) { screenState.value = VerifyStateTypeToScreenStateConvertor.convert(application, verifyState) }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Once the system state manager is ready, start the flow matching the requested type
            TSSystemStateManager.startUi(application, cameraImageDetectionProvider, viewModelScope, verifyStateMachine.verifyState, initializeType.toIDVType()) {
                // The callback launches a new IO coroutine in viewModelScope to run the chosen
                // start.
                viewModelScope.launch(Dispatchers.IO) {
                    when (initializeType) {
                        // This runs off the main thread, so postValue is used rather than value.
                        null -> screenState.postValue(TSScreenState.Finish())
                        InitializeType.Start -> verifyStateMachine.start(application.applicationContext)
                        InitializeType.Recapture -> verifyStateMachine.recapture(application.applicationContext)
                        InitializeType.StartFaceAuth -> verifyStateMachine.startFaceAuth(application.applicationContext)
                    }
                }
            }
        }
    }

    /**
     * Start and Recapture both map to Verification, StartFaceAuth maps to FaceAuthentication, and
     * null stays null.
     */
    private fun InitializeType?.toIDVType(): IDVType? {
        return when (this) {
            InitializeType.Start, InitializeType.Recapture -> IDVType.Verification
            InitializeType.StartFaceAuth -> IDVType.FaceAuthentication
            null -> null
        }
    }
}
