package com.obridex.identityverification.ui.smartui.models

/**
 * Sealed, so a `when` over these events can be exhaustive without an else branch, and any new
 * subtype must be handled wherever one is. Objects match by identity, while Recapture, OnFailed
 * and Failed are data classes, so two instances with equal fields are equal. A null Recapture
 * reason means no reason is given. Failed drives the failure screen, while OnFailed marks the
 * failure of Smart UI as a whole.
 */
internal sealed interface SmartUIEvent {
	/**
	 * State is used as a default. It is used to present Compose UI if any other state is not applicable.
	 */
	object None: SmartUIEvent
	/**
	 * Represents Verification flow start page (TSMainScreen), with user consent and other customizable details.
	 */
	object Consent: SmartUIEvent
	/**
	 * State used to present one or multiple scans on the capture/recapture screen.
	 */
	object IDVFlow: SmartUIEvent
	/**
	 * State used to present capture/recapture screen in order to recapture the scan.
	 */
	object RecaptureIDVFlow: SmartUIEvent
	/**
	 * Represents default preparation screen with default or default customized information. (Be prepared to scan your document)
	 */
	object Preparation: SmartUIEvent
	/**
	 * Represents a processing screen with default or default customized information.
	 */
	object Processing: SmartUIEvent
	/**
	 * Represents a default completed screen with default or default customized information.
	 */
	object Completed: SmartUIEvent
	/**
	 * Represents an event that requires camera permission. (User flow seems to be problematic)
	 */
	object CameraPermissionNeeded: SmartUIEvent
	/**
	 * Represents an event that requires camera permission. (To redirect user to the permission page)
	 */
	object CameraPermissionRequired: SmartUIEvent
	/**
	 * Represents an event that requires a camera to be enabled on App permissions. (If permission is denied then the user won't be able to continue).
	 */
	object CameraPermissionSettings: SmartUIEvent
	/**
	 * Represents the default screen upon recapture with the recapture reason, which is passed (if applicable) through the SmartUIRecaptureReason.
	 */
	data class Recapture(internal val reason: SmartUIRecaptureReason?): SmartUIEvent
	/**
	 * Represents state upon completion of Smart UI.
	 */
	object OnCompleted: SmartUIEvent
	/**
	 * Represents state upon failure of Smart UI.
	 */
	data class OnFailed(internal val error: SmartUIFailedError): SmartUIEvent

	/**
	 * State used to present the failure screen with a default message and default information. The event can be triggered by thrown exceptions from TSVerification, when verification.start() was not successful.
	 */
	data class Failed(internal val error: SmartUIFailedError): SmartUIEvent

	/**
	 * State that represents the back or cancel action. Upon triggering the verification flow, the verification will be interrupted and the responseSession will be released.
	 */
	object Canceling: SmartUIEvent
}
