package com.eldetec.main.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.eldetec.avis.AvisApp;
import com.eldetec.main.database.DBHelper;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.models.AirlineInfoData;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: the application context, the signed-in user's session values (kept in the
 * encrypted preferences) and small formatting helpers.
 */
public final class AppUtil {

    public static final String USER_STATE_ANONYMOUS = "ANONYMOUS";
    public static final String USER_STATE_AUTHENTICATED = "AUTHENTICATED";
    public static final String USER_STATE_RECOGNIZED = "RECOGNIZED";
    private static String currentClassName;

    private AppUtil() {
    }

    public static Context getAppContext() {
        return AvisApp.getAvisContext();
    }

    public static Resources getAppResources() {
        return AvisApp.getAvisResources();
    }

    public static String getLastName() {
        return PreferenceManager.getString("lastName");
    }

    public static void setLastName(String lastName) {
        PreferenceManager.putString("lastName", lastName);
    }

    public static String getMembershipId() {
        return PreferenceManager.getString("membershipId");
    }

    public static void setMembershipId(String membershipId) {
        PreferenceManager.putString("membershipId", membershipId);
    }

    public static String getSessionId() {
        return PreferenceManager.getString("sessionId");
    }

    public static String getAuthTokenId() {
        return PreferenceManager.getString("tokenId");
    }

    public static void removeAuthTokenId() {
        PreferenceManager.removeValue("tokenId");
    }

    public static String getTrustedDeviceID() {
        return PreferenceManager.getString("trustedDeviceId");
    }

    /** Keeps the cookie of the last response, sent back with the next request (AuthHeaders). */
    public static void setCookieValue(String cookie) {
        PreferenceManager.putString("cookie", cookie);
    }

    public static String getCookieValue() {
        return PreferenceManager.getString("cookie");
    }

    private static String getUserState() {
        String state = PreferenceManager.getString("userState");
        return TextUtils.isEmpty(state) ? USER_STATE_ANONYMOUS : state;
    }

    public static boolean isUserAuthenticated() {
        return USER_STATE_AUTHENTICATED.equalsIgnoreCase(getUserState());
    }

    public static boolean isUserRecognized() {
        return USER_STATE_RECOGNIZED.equalsIgnoreCase(getUserState());
    }

    public static boolean isUserAnonymous() {
        return !isUserAuthOrRecognized();
    }

    public static boolean isUserAuthOrRecognized() {
        return isUserAuthenticated() || isUserRecognized();
    }

    /** The login status as analytics reports it: the stored user state, in lower case. */
    public static String getUserLoginStatus() {
        return getUserState().toLowerCase(Locale.US);
    }

    /** Clears the signed-in user's data: session, profile in preferences and in the database. */
    public static void removeData() {
        PreferenceManager.removeValue("sessionId");
        PreferenceManager.removeValue("tokenId");
        PreferenceManager.removeValue("cookie");
        PreferenceManager.removeValue("membershipId");
        PreferenceManager.removeValue("lastName");
        PreferenceManager.putString("userState", USER_STATE_ANONYMOUS);
        UserPreferences.clearCustomerInfo();
        DBManager.clearInstance();
    }

    public static void removeDataOnSessionExpire() {
        removeData();
    }

    public static boolean isAnonymousRecognizedOrUnauthorizedToken(ResponseInfo info) {
        return info != null && ("UNAUTHORIZED_TOKEN".equalsIgnoreCase(info.getErrorType())
                || USER_STATE_ANONYMOUS.equalsIgnoreCase(info.getUserState()));
    }

    /** Captcha tokens are asked for only when the configuration gives a site key. */
    public static boolean isAllowCaptcha() {
        return !TextUtils.isEmpty(getEnterpriseSiteKey());
    }

    public static String getEnterpriseSiteKey() {
        return PreferenceManager.getString("enterpriseSiteKey");
    }

    public static Customer getCustomerData() {
        return UserPreferences.getInstance().getCustomer();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getClientLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getClientLocaleCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getCountryCodeOfResidence() {
        Customer customer = getCustomerData();
        if (customer != null && customer.getPersonalDetails() != null
                && !TextUtils.isEmpty(customer.getPersonalDetails().getCountryCodeOfResidence())) {
            return customer.getPersonalDetails().getCountryCodeOfResidence();
        }
        return getClientLocaleCountryCode();
    }

    /** Formats an amount with two decimals in the US locale ("1234.50"), as the server sends it. */
    public static String getTaxRateInUsLocale(Double amount) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(amount == null ? 0d : amount);
    }

    /** Analytics values: lower case, spaces as underscores, null as empty. */
    public static String getGAFormattedString(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().toLowerCase(Locale.US).replaceAll("\\s+", "_");
    }

    public static String getCurrentClassname() {
        return currentClassName;
    }

    public static void setCurrentClassName(String className) {
        currentClassName = className;
    }

    public static List<AirlineInfoData> getAirlineData() {
        return PreferenceManager.getObject("airlineData", new TypeToken<List<AirlineInfoData>>() {
        }.getType());
    }

    public static String getFlightName(String flightCode) {
        List<AirlineInfoData> airlines = getAirlineData();
        if (airlines != null && flightCode != null) {
            for (AirlineInfoData airline : airlines) {
                if (flightCode.equalsIgnoreCase(airline.getAirlineCode())) {
                    return airline.getAirlineName();
                }
            }
        }
        return flightCode;
    }

    public static boolean isSecureLocation(RentalData rentalData) {
        return rentalData != null && rentalData.getPickupLocation() != null
                && rentalData.getPickupLocation().getSupportedServices() != null
                && rentalData.getPickupLocation().getSupportedServices().isSecureLot();
    }

    /** A database that can't be opened (wrong or lost key) is deleted, to be made again. */
    public static void deleteDatabaseOnException() {
        getAppContext().deleteDatabase(DBHelper.DATABASE_NAME);
    }
}
