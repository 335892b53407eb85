/*
 * Fixed value sets for analytics labels: the page step, whether an image upload succeeded, the
 * user's action, the Smart UI button or screen, and the kind of error. Each constant carries a
 * @SerializedName, so Gson writes and reads it as that snake_case string instead of the Kotlin
 * name. Renaming a constant therefore leaves the JSON unchanged, but editing an annotation changes
 * what goes over the wire.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

enum class PageViewStep {
    @SerializedName("document_front") DocumentFront,
    @SerializedName("document_back") DocumentBack,
    @SerializedName("selfie") Selfie
}

enum class UploadImageStatus {
    @SerializedName("success") Success,
    @SerializedName("failure") Failure
}

enum class UserActionType {
    @SerializedName("cancel") Cancel,
    @SerializedName("capture") Capture
}

/**
 * These constants, like those in PageNameSmartUI, are lower camelCase, so Kotlin refers to them
 * as, for example, UserActionTypeSmartUI.cancel. Gson still writes "cancel".
 */
enum class UserActionTypeSmartUI {
    @SerializedName("consent_button_approve") consentButtonApprove,
    @SerializedName("start_button_clicked") startButtonClicked,
    @SerializedName("go_to_settings_button_clicked") goToSettingsButtonClicked,
    @SerializedName("recapture_button_clicked") recaptureButtonClicked,
    @SerializedName("cancel") cancel
}

enum class PageNameSmartUI {
    @SerializedName("consent_screen") consentScreen,
    @SerializedName("instructions_screen") instructionsScreen,
    @SerializedName("camera_permission_required_screen") cameraPermissionRequiredScreen,
    @SerializedName("verification_recapture_screen") verificationRecaptureScreen,
    @SerializedName("verification_completed_screen") verificationCompletedScreen,
    @SerializedName("verification_error_screen") verificationErrorScreen,
    @SerializedName("verification_processing_screen") verificationProcessingScreen
}

/**
 * Gson writes NetworkError as "network_error". It is a separate type from
 * TSIdentityVerificationError.NetworkError.
 */
enum class ErrorType {
    @SerializedName("camera_error") CameraError,
    @SerializedName("network_error") NetworkError,
    @SerializedName("server_error") ServerError
}
