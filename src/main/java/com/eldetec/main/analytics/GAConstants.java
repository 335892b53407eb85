/*
 * Holds public string constants naming keyless, walk-up and terms actions, plus one age value.
 * Each action value starts with Data_, Success_ or Fail_. The fields are static but not final, so
 * any code can reassign them.
 */
package com.eldetec.main.analytics;

public class GAConstants {

    /**
     * Keyless actions: reporting damage and opening keyless info, with its assistance and
     * information sub-actions.
     */
    public static String ACTION_DATA_KEY_LESS_CALL_REPORT_DAMAGE = "Data_Keyless_CallReportDamage";
    public static String ACTION_DATA_KEY_LESS_INFO = "Data_Keyless_KeylessInfo";
    public static String ACTION_DATA_KEYLESS_KEYLESSINFO_ASSISTANCE = "Data_Keyless_KeylessInfo_Assistance";
    public static String ACTION_DATA_KEYLESS_KEYLESSINFO_INFORMATION = "Data_Keyless_KeylessInfo_Information";
    /**
     * Walk-up vehicle selection, from choosing a vehicle through its details to confirming it.
     */
    public static String ACTION_DATA_WALKUP_SELECTVEHICLE = "Data_WalkUp_SelectVehicle";
    public static String ACTION_DATA_WALKUP_SELECT_VEHICLE_DETAILS = "Data_WalkUp_SelectVehicle_Details";
    public static String ACTION_DATA_WALKUP_SELECT_VEHICLE_CONFIRM = "Data_WalkUp_SelectVehicle_Confirm";
    /**
     * Payment method, CVV and new-card steps.
     */
    public static String ACTION_DATA_WALKUP_SELECT_PAYMENT_METHOD = "Data_WalkUp_SelectPaymentMethod";
    public static String ACTION_SUCCESS_WALKUP_DISPLAY_PAYMENTMETHOD = "Success_WalkUp_DisplayPaymentMethod";
    public static String ACTION_SUCCESS_WALKUP_DISPLAY_CVV_PROMPT = "Success_WalkUp_DisplayCVVPrompt";
    public static String ACTION_DATA_WALKUP_ADDNEWCARD = "Data_WalkUp_AddNewCard";
    public static String ACTION_SUCCESS_WALKUP_ADDNEWCARD = "Success_WalkUp_AddNewCard";
    /**
     * Ready-line view results come as a Success and Fail pair, as do the add-ons, coverages, final
     * confirmation and rental creation results.
     */
    public static String ACTION_SUCCESS_WALKUP_READYLINEVIEW = "Success_WalkUp_ReadylineView";
    public static String ACTION_FAIL_WALKUP_READYLINEVIEW = "Fail_WalkUp_ReadylineView";
    public static String ACTION_DATA_WALKUP_CONFIRM_COVERAGES = "Data_WalkUp_ConfirmCoverages";
    public static String ACTION_DATA_WALKUP_CONFIRM_ADDONS = "Data_WalkUp_ConfirmAddOns";
    public static String ACTION_SUCCESS_WALKUP_DISPLAY_ADDONS = "Success_WalkUp_DisplayAddOns";
    public static String ACTION_FAIL_WALKUP_DISPLAY_ADDONS = "Fail_WalkUp_DisplayAddOns";
    public static String ACTION_SUCCESS_WALKUP_DISPLAY_COVERAGES = "Success_WalkUp_DisplayCoverages";
    public static String ACTION_FAIL_WALKUP_DISPLAY_COVERAGES = "Fail_WalkUp_DisplayCoverages";

    public static String ACTION_SUCCESS_WALKUP_DISPLAY_CONFIRMATION = "Success_WalkUp_DisplayFinalConfirmation";
    public static String ACTION_FAIL_WALKUP_DISPLAY_CONFIRMATION = "Fail_WalkUp_DisplayFinalConfirmation";
    public static String ACTION_DATA_TERMS_ACCEPTED = "Data_TermsAccepted";
    public static String ACTION_SUCCESS_WALKUP_CREATE_RENTAL = "Success_WalkUp_CreateRental";
    public static String ACTION_FAIL_WALKUP_CREATE_RENTAL = "Fail_WalkUp_CreateRental";

    /**
     * Uses the VALUE_ prefix instead of ACTION_ and holds an age band rather than an action name.
     */
    public static String VALUE_AGE_25_PLUS = "25+";
}
