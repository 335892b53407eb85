package com.obridex.identityverification.ui.smartui.models

/**
 * Unlike SmartUIEvent, this has no None, IDVFlow, RecaptureIDVFlow, OnCompleted, OnFailed or
 * Canceling, and screens with an action button carry its text. Because they are data classes, two
 * Recapture or Failed states are unequal when only buttonText differs. Finish carries no data.
 */
internal sealed interface SmartUIScreenEvent {
	/**
	 * State represents Verification flow start page (TSMainScreen), with user consent and other customizable details.
	 */
	object Consent: SmartUIScreenEvent

	/**
	 * State represents default preparation screen with default or default customized information. (Be prepared to scan your document)
	 */
	data class Preparation(val buttonText: String): SmartUIScreenEvent
	/**
	 * State represents a processing screen with default or default customized information.
	 */
	object Processing: SmartUIScreenEvent
	/**
	 * State represents a default completed screen with default or default customized information.
	 */
	data class Completed(val buttonText: String): SmartUIScreenEvent
	/**
	 * State represents an event that requires camera permission. (User flow seems to be problematic)
	 */
	data class CameraPermissionNeeded(val buttonText: String): SmartUIScreenEvent
	/**
	 * State represents an event that requires camera permission. (To redirect user to the permission page)
	 */
	object CameraPermissionRequired: SmartUIScreenEvent
	/**
	 * State represents an event that requires a camera to be enabled on App permissions. (If permission is denied then the user won't be able to continue).
	 */
	object CameraPermissionSettings: SmartUIScreenEvent
	/**
	 * State represents the default screen upon recapture with the recapture reason, which is passed (if applicable) through the SmartUIRecaptureReason.
	 */
	data class Recapture(internal val reason: SmartUIRecaptureReason?, val buttonText: String): SmartUIScreenEvent

	/**
	 * State represents the final failure before SDK will emit call to finish the application.
	 */
	data class Failed(internal val error: SmartUIFailedError, val buttonText: String): SmartUIScreenEvent

	/**
	 * State represents flow dismissal, black screen.
	 */
	object Finish: SmartUIScreenEvent
}
