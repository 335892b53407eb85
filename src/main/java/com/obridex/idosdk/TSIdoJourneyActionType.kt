package com.obridex.idosdk

/**
 * Each constant carries its literal string in type. Two naming schemes exist side by side, an
 * action: prefix and a transmit_platform_ prefix, so a new entry must copy its exact string rather
 * than follow either pattern.
 */
internal enum class TSIdoJourneyActionType(val type: String) {

    /**
     * The purpose of this action type is to identify when a server-side error has taken place or a specific unrecoverable case
     * has occurred during the journey.
     */
    Rejection("action:rejection"),

    /**
     * The purpose of this action type is to complete the journey successfully.
     */
    Success("action:success"),

    /**
     * The purpose of this action type is to provide information to the client of an informative event.
     */
    Information("action:information"),

    /**
     * This action type is used for debugging purposes.
     */
    DebugBreak("action:debug_break"),

    /**
     * The purpose of this action is to wait while another device takes an action.
     */
    WaitForAnotherDevice("action:wait_for_another_device"),

    /**
     * Unlike the entries above, this string has no action: prefix.
     */
    RegisterDevice("transmit_platform_device_registration"),

    ValidateDeviceAction("transmit_platform_device_validation"),

    /**
     * The purpose of this action type is to trigger a DRS event on the client.
     */
    DrsTriggerAction("action:drs_trigger_action"),

    /**
     * This entry uses the action: prefix, unlike the device registration and validation entries
     * just before it.
     */
    IdentityVerification("action:id_verification"),

    // ---------------------------------------------------------------------------------------------------------------
    // WebAuthn actions
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * The purpose of this action type is to perform a WebAuthn registration flow
     */
    WebAuthnRegistration("action:webauthn_registration"),

    // ---------------------------------------------------------------------------------------------------------------
    // Native biometrics actions
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * The purpose of this action type is to perform a registration of native iOS/Android biometrics
     */
    RegisterNativeBiometrics("transmit_platform_mobile_biometrics_registration"),

    /**
     * The verb comes first here (delete_mobile_biometrics), unlike the registration and
     * authentication strings beside it.
     */
    UnregisterNativeBiometrics("transmit_platform_delete_mobile_biometrics"),

    /**
     * The purpose of this action type is to perform an authentication flow using iOS/Android biometrics
     */
    AuthenticateNativeBiometrics("transmit_platform_mobile_biometrics_authentication"),

    // ---------------------------------------------------------------------------------------------------------------
    // OTP Authentication validation actions
    // ---------------------------------------------------------------------------------------------------------------

    EmailOTPAuthentication("transmit_platform_email_otp_authentication"),

    SmsOTPAuthentication("transmit_platform_sms_otp_authentication"),

    // ---------------------------------------------------------------------------------------------------------------
    // OTP Device Validation actions
    // ---------------------------------------------------------------------------------------------------------------

    EmailValidation("transmit_platform_email_validation"),

    SmsValidation("transmit_platform_sms_validation"),

    TotpRegistration("transmit_platform_totp_registration"),

    /**
     * OTP TransactionSigning
     */
    TransactionSigningTOTP("transmit_platform_transaction_signing_totp"),

    TransactionSigningWebAuthn("transmit_platform_transaction_signing_webauthn"),

    /**
     * The word order differs from the other signing entries: mobile_biometrics comes before
     * transaction_signing.
     */
    TransactionSigningNativeBiometrics("transmit_platform_mobile_biometrics_transaction_signing"),

    PinCodeRegistration("transmit_platform_mobile_pin_registration"),

    PinCodeAuthentication("transmit_platform_mobile_pin_authentication"),

    /**
     * As with biometrics removal, delete comes before the subject in this string.
     */
    PinCodeDeletion("transmit_platform_delete_pin_code"),

    SelfieAcquisition("transmit_platform_selfie_acquisition"),

    ValidateOtp("transmit_platform_validate_otp"),

    /**
     * This is the last constant and has no trailing comma, so add one before appending another
     * entry.
     */
    GenericOTPAuthentication("transmit_platform_generic_otp_authentication")

}
