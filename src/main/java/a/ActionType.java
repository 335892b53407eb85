/*
 * Enumerates the action kinds, pairing each constant with a fixed lowercase string label; labels
 * often differ from the constant names, so IDV carries kyc and DEBUG carries debug_break.
 */
package a;

public enum ActionType {
    INFORMATION("information"),
    FORM("form"),
    DEBUG("debug_break"),
    WAIT_FOR_TICKET("wait_for_ticket"),
    REGISTER_DEVICE("transmit_platform_device_registration"),
    VALIDATE_DEVICE("transmit_platform_device_validation"),
    DRS_TRIGGER_ACTION("transmit_acp"),
    IDV("kyc"),
    WEBAUTHN_REGISTER("transmit_platform_web_authn_registration"),
    NATIVE_BIOMETRICS_REGISTRATION("transmit_platform_mobile_biometrics_registration"),
    NATIVE_BIOMETRICS_AUTHENTICATION("transmit_platform_mobile_biometrics_authentication"),
    NATIVE_BIOMETRICS_UNREGISTER("transmit_platform_delete_mobile_biometrics"),
    EMAIL_OTP_AUTHENTICATION("transmit_platform_email_otp_authentication"),
    SMS_OTP_AUTHENTICATION("transmit_platform_sms_otp_authentication"),
    LOGIN_FORM("login_form"),
    EMAIL_VALIDATION("transmit_platform_email_validation"),
    SMS_VALIDATION("transmit_platform_sms_validation"),
    TOTP_REGISTRATION("transmit_platform_totp_registration"),
    TOTP_TRANSACTION_SIGNING("transmit_platform_transaction_signing_totp"),
    WEBAUTHN_TRANSACTION_SIGNING("transmit_platform_transaction_signing_webauthn"),
    BIOMETRICS_TRANSACTION_SIGNING("transmit_platform_mobile_biometrics_transaction_signing"),
    REGISTER_PIN_CODE("transmit_platform_mobile_pin_registration"),
    AUTHENTICATE_PIN_CODE("transmit_platform_mobile_pin_authentication"),
    SELFIE_ACQUISITION("transmit_platform_selfie_acquisition"),
    PUSH_OTP_AUTHENTICATION("transmit_platform_generic_otp_authentication"),
    REJECTION("rejection");
    /**
     * Set once per constant and read directly; no method here maps a label back to its constant,
     * so finding a constant by label means scanning values() and comparing this field.
     */
    public final String label;

    /**
     * Enum constructors run once per constant when the enum class initializes, so each label stays
     * fixed for the life of the program.
     */
    ActionType(String label) {
        this.label = label;
    }
}
