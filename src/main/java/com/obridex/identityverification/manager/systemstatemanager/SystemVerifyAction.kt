/*
 * Defines the closed set of inputs that TSSystemStateManager hands to the current state's
 * consumeAction, each carrying a Context. Start and Recapture carry a base URL and start token,
 * and StartFaceAuth carries a base URL and device session id. UserInteraction bundles the camera
 * detection provider, UI scope, UI state flow and launch callback. The remaining subclasses carry
 * only the context.
 */
package com.obridex.identityverification.manager.systemstatemanager

import android.content.Context
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * context is open so each data subclass can redeclare it in its own constructor, which makes it
 * part of that subclass's generated equals, hashCode and toString.
 */
internal sealed class SystemVerifyAction(open val context: Context) {
  data class UserInteraction(
    override val context: Context,
    val cameraImageDetectionProvider: TSCameraImageDetectionProvider,
    val uiScope: CoroutineScope,
    val verifyStateFlow: Flow<UIVerifyStateType>,
    val startUIAction: () -> Unit
  ) : SystemVerifyAction(context)

  data class Start(override val context: Context, val baseUrl: String, val startToken: String) : SystemVerifyAction(context)

  data class Recapture(override val context: Context, val baseUrl: String, val startToken: String) : SystemVerifyAction(context)

  data class StartFaceAuth(override val context: Context, val baseUrl: String, val deviceSessionId: String) : SystemVerifyAction(context)

  data class Completed(override val context: Context) : SystemVerifyAction(context)

  data class ShouldRecapture(override val context: Context) : SystemVerifyAction(context)

  data class Polling(override val context: Context) : SystemVerifyAction(context)

  data class None(override val context: Context) : SystemVerifyAction(context)

  data class PreUserInteraction(override val context: Context) : SystemVerifyAction(context)

  data class UIActivityFinished(override val context: Context) : SystemVerifyAction(context)
}
