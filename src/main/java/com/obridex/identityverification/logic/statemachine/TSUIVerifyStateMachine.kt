/*
 * Drives an identity-verification flow as a state machine. Each public suspend call wraps its
 * input in a VerifyAction and passes it to the current VerifyState, and the state it returns
 * becomes the new current state. That assignment fires an observer which, on uiScope, counts
 * camera screens and then publishes the new state type on verifyState. Back presses use that count
 * to choose between emitting a leave dialog and closing the session at once.
 */
package com.obridex.identityverification.logic.statemachine

import android.content.Context
import android.graphics.Bitmap

import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.states.TSEmptyState

import java.util.concurrent.atomic.AtomicInteger

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class TSUIVerifyStateMachine(
    private val uiScope: CoroutineScope,
    cameraImageDetectionProvider: TSCameraImageDetectionProvider
) {

    // Number of camera screens shown so far
    internal var screenStepsCount: AtomicInteger = AtomicInteger(0)

    /**
     * Only a change of the type's class counts as a new screen, so moving between two
     * FrontSideTSCamera values adds nothing but is still emitted. For example, Empty to
     * FrontSideTSCamera to BackSideTSCamera leaves the count at 2.
     */
    private var currentVerifyState : VerifyState by Delegates.observable(
        initialValue = TSEmptyState(cameraImageDetectionProvider),
        onChange = { _, old, new ->
            uiScope.launch {
                if (old.verifyStateType::class  != new.verifyStateType::class) {
                    when (new.verifyStateType) {
                        is UIVerifyStateType.Completed, is UIVerifyStateType.Empty, is UIVerifyStateType.DeveloperError -> {}
                        is UIVerifyStateType.FrontSideTSCamera -> {
                            screenStepsCount.incrementAndGet()
                        }

                        is UIVerifyStateType.BackSideTSCamera -> {
                            screenStepsCount.incrementAndGet()
                        }

                        is UIVerifyStateType.SelfieTSCamera -> {
                            screenStepsCount.incrementAndGet()
                        }

                        is UIVerifyStateType.SessionClosedByUser -> {}
                    }
                }

                // With no replay or buffer, this emit waits for the current collectors, and a
                // value emitted while nothing collects is lost.
                _verifyState.emit(new.verifyStateType)
            }
        }
    )

    private val _verifyShowDialog = MutableSharedFlow<TSShowDialog>()
    var verifyShowDialog: SharedFlow<TSShowDialog> = _verifyShowDialog.asSharedFlow()

    private val _verifyState = MutableSharedFlow<UIVerifyStateType>()
    var verifyState: SharedFlow<UIVerifyStateType> = _verifyState.asSharedFlow()

    suspend fun start(context: Context) {
        consumeAction(VerifyAction.Start(context))
    }

    suspend fun startFaceAuth(context: Context) {
        consumeAction(VerifyAction.StartFaceAuth(context))
    }

    suspend fun uploadImage(context:Context, image: Bitmap?, cameraProviderResponseTime:Long) {
        consumeAction(VerifyAction.DetectImage(context, image, cameraProviderResponseTime))
    }

    suspend fun recapture(context: Context) {
        consumeAction(VerifyAction.Recapture(context))
    }

    suspend fun onBackButtonClick(context: Context) {
        // Past the first camera screen, ask the user before leaving
        if (screenStepsCount.get() > 1) {
            // With a count of 1, still on the first camera screen, control falls to the else
            // branch and the session closes without a dialog.
            uiScope.launch(Dispatchers.IO) {
                 _verifyShowDialog.emit(TSShowDialog())
            }
        } else {
            onLeaveDialogButtonClick(context)
        }
    }

    suspend fun onLeaveDialogButtonClick(context: Context) {
        consumeAction(VerifyAction.CloseSessionByUser(context))
    }

    private suspend fun consumeAction(verifyAction: VerifyAction) {
        // Assigning here is what fires the observer above.
        currentVerifyState = currentVerifyState.consumeAction(verifyAction)
    }
}
