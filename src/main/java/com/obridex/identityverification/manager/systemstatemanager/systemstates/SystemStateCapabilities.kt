package com.obridex.identityverification.manager.systemstatemanager.systemstates

import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import kotlinx.coroutines.flow.SharedFlow

/**
 * A state that announces each picture the user takes.
 */
internal interface ITSCameraCapture {
    val cameraCapture: SharedFlow<TSSystemStateManager.TSCameraCaptureDetails>
}

/**
 * A state that announces the server's result for each uploaded picture.
 */
internal interface ITSCameraCaptureResult {
    val cameraCaptureResult: SharedFlow<TSSystemStateManager.TSCameraCaptureResult>
}

/**
 * A state that follows the screens of the wizard.
 */
internal interface ITSUIState {
    val uiState: SharedFlow<UIVerifyStateType>
}

/**
 * A state that learns the session's user parameters.
 */
internal interface TSNotifyUserParameters {
    val verifyUserParameters: SharedFlow<UserParameters>
}
