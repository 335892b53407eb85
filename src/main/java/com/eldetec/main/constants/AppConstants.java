/*
 * Holds app-wide values in static members: a few final numeric constants, mutable public static
 * flags and strings that any class can read or overwrite, string keys, and enums that list steps,
 * screens, payment methods and action types. No member belongs to an instance. A value written
 * anywhere is seen everywhere in the process until it is written again.
 */
package com.eldetec.main.constants;

public final class AppConstants {

	public static final Double APPROX_MILE = 0.0167;
	/**
	 * Multiplying a distance in meters by this factor gives miles, e.g. 1000 m × 0.000621 = 0.621
	 * miles.
	 */
	public static final Double APPROX_METER_TO_MILES = 0.000621;

	public static boolean IS_AMAZON_LOGIN = false;

	public static boolean isShowPreferredVehicle = false;

	public static int partnerIDSteps = 0;

	public static String ADD_ONS_AVAILABLE = "ADDONS_AVAILABLE";
	public static String WI_FI_ADDED = "WIFI_ADDED";
	public static String ADD_ONS_NOT_AVAILABLE = "ADDONS_NOT_AVAILABLE";

	public static boolean isHomeScreenDownloaded = false;

	/**
	 * IS_WALK_UP_FLOW and DATA_CENTER start as null, unlike the initialized String fields, so
	 * readers must handle null until something assigns them.
	 */
	public static String IS_WALK_UP_FLOW;
	public static String imageFormatJPG = ".jpg";

	public static String PARK_WHIZ_URL_LINK = "https://assets.example/index.html";

	/**
	 * Declaration order fixes each constant's ordinal() and its position in values(). Inserting or
	 * reordering entries shifts every later ordinal.
	 */
	public enum 	SIGN_UP_FRAGMENT_INDEX {

		ACC_CRT_WIZARD,
		ACC_OFFLINE_STEP_1,
		ACC_OFFLINE_STEP_2,
		ACC_CRT_DRIVER,
		ACC_CRT_CREDIT_CARD,
		ACC_CRT_PROTECTION_COVERAGES,
		ACC_CRT_CONFIRMATION,
		ACC_CRT_TERMS_CONDITIONS,
		ACC_OFFLINE_REVIEW,
		ACC_OFFLINE_CONSENT,
		ACC_OFFLINE_ACTIVATE
	}
	public enum RES_FRAGMENT_INDEX {

		CONFIRM_LOCATION,
		PICK_UP_RETURN_DATE,
		TIME_PICKER,
		CONFIRM_SELECTION,
		PERSONAL_INFORMATION,
		VEHICLE_CLASS,
		VEHICLE_SELECTION,
		SELECT_ADDONS,
		COVERAGE_PROTECTION ,
		CONFIRM_AIRLINE,
		PAYMENT_OPTIONS,
		SAVED_CREDIT_CARD,
		MANUAL_CREDIT_CARD,
		CONFIRM_AND_PAY,
		FREQUENT_PARTNER,
		CONTACT_INFORMATION,
		CSS_WEIGHT_INFO,
		LOYALTY_POINT_FRAGMENT,
		TRAVEL_INFO,
		VIEW_SAVED_CREDIT_CARD,
		PAYLATER_SPLITBILL_VIEW,
		SPLITBILL_ITEMIZED_VIEW
	}
	public enum PAYMENT_METHODS {
		SAVED_CARD,
		NEW_CARD,
		AMEX,
		VISA,
		MASTERPASS,
		PAY_AT_COUNTER,
		PAYPAL

	}

	public static String DATA_CENTER;
	public static boolean KEY_IS_FROM_SPLASH = false;

	public enum GC_ACTION_TYPE{
		LOGIN,
		ACCOUNT_LOOKUP,
		USERNAME,
		ACCOUNT_SIGNUP,
		ACCOUNT_CARD_UPDATE,
		DL_VALIDATION,
		RES_CHECKOUT,
		RENTAL_UPDATE,
		RENTAL_CHECKIN,
		RENTAL_CHECKOUT,
		RES_VEHICLESHOP,
		RES_RATESHOP
	};
	public static String doNotRentMessage;
	public static boolean doNotRent = false;
	public static boolean isScanDlLocked = false;
	public static String scanDlLockedMessage;

	public static boolean KEY_IS_FIRST_TIME_ACCOUNT = false;
	public static boolean KEY_IS_FROM_BACKGROUND = false;
	public static Integer CURRENT_TAB = 0;
	public static String KEY_GET_MORE_RESPONSE = "GET_MORE_RESPONSE";

	public static boolean KEY_IS_FIRST_TIME_RENTAL = false;

	public static boolean IS_PERIMETER_SDK_REQUEST_BLOCK = false;

	public enum RES_TILE_STEPS {
		STEP_0_DEFAULT,
		STEP_1_DIRECTION,
		STEP_2_CHOOSE_CAR,
		STEP_3_RENTAL
	}

}
