/*
 * Error codes of the journey SDK. Each one carries a default human-readable message in error.
 */
package com.obridex.idosdk

/** The kinds of error the SDK reports, each with its default message. */
enum class TSIdoErrorCode(val error: String) {
    /**
     * The string in parentheses is the message, separate from the constant's name, so renaming a
     * constant leaves its message unchanged.
     */
    NotInitialized("SDK is not initialized"),
    Failure("Failure"),
    ClientResponseNotValid("Client response is not valid"),
    InvalidCredentials("Invalid credentials"),
    ExpiredOtpPasscode("OTP passcode expired"),
    ExpiredValidationPasscode("Validation passcode expired"),
    MaxResendReached("Maximum number of resends reached"),
    ServerError("Server error"),
    DeviceRegistrationError("Device registration error"),
    DeviceValidationError("Device validation error"),
    InternalError("Internal error"),
    NetworkError("Network error"),
    NoActiveJourney("No active journey")
}
