/*
 * Maps each UI state of the verification state machine to the TSScreenState the wizard renders.
 * For camera states, texts() builds the title, view title and description under keys derived from
 * a step prefix, and turns image-detection feedback into an error message. The front side may play
 * its introduction when the state starts the process. The back side animates only when its screen
 * is first shown. Completed, developer-error and user-closed states all map to Finish.
 */
package com.obridex.identityverification.ui.covertors

import android.app.Application
import android.text.SpannableString
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.logic.TSScreenTexts
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType

/**
 * Turns a state of the verification state machine into the screen the wizard shows. Texts come from
 * the config strings, with English defaults.
 */
internal object VerifyStateTypeToScreenStateConvertor {

    /**
     * Reads TSIDVConfigManager.currentConfig on every call, so a config change shows up in the
     * next conversion.
     */
    fun convert(application: Application, verifyStateType: UIVerifyStateType): TSScreenState =
        when (verifyStateType) {
            is UIVerifyStateType.Empty -> TSScreenState.Loading()
            is UIVerifyStateType.FrontSideTSCamera -> TSScreenState.DocumentCamera(
                texts("document_front", "Front of ID", "Place the front of your ID in the frame", verifyStateType.detectImageFeedback),
                introduceFrontDocument = verifyStateType.startProcess,
                documentAnimation = false
            )
            is UIVerifyStateType.BackSideTSCamera -> TSScreenState.DocumentCamera(
                texts("document_back", "Back of ID", "Turn your ID over and place the back in the frame", verifyStateType.detectImageFeedback),
                introduceFrontDocument = false,
                documentAnimation = verifyStateType.firstTimeShownScreen
            )
            is UIVerifyStateType.SelfieTSCamera -> TSScreenState.SelfieCamera(
                texts("selfie", "Selfie", "Place your face in the frame", verifyStateType.detectImageFeedback)
            )
            is UIVerifyStateType.Completed,
            is UIVerifyStateType.DeveloperError,
            is UIVerifyStateType.SessionClosedByUser -> TSScreenState.Finish()
        }

    /**
     * Returns the config string for the key, or the default when the config has no entry for it.
     */
    private fun string(key: String, default: String) =
        TSIDVConfigManager.currentConfig.strings[key] ?: default

    /**
     * For example, step "document_front" yields the keys "document_front_screen_title",
     * "document_front_title" and "document_front_description". Both titles fall back to the same
     * default.
     */
    private fun texts(step: String, title: String, description: String, feedback: DetectImageFeedback?) = TSScreenTexts(
        screenTitle = string("${step}_screen_title", title),
        viewTitle = string("${step}_title", title),
        description = string("${step}_description", description),
        errorMessage = when (feedback) {
            // No feedback or Ok means no error text. An Error's message is first looked up as a
            // config key and then used as its own fallback, so the config can replace that message
            // by keying on it. Any other feedback gets the generic capture_error text.
            null, DetectImageFeedback.Ok -> null
            is DetectImageFeedback.Error -> SpannableString(string(feedback.message, feedback.message))
            else -> SpannableString(string("capture_error", "The image could not be processed. Please try again."))
        }
    )
}
