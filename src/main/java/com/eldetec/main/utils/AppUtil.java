/*
 * Static helpers used across the app, most of which read or write single keys through
 * PreferenceManager. The user state is the stored "userState" string: setUserLoginPrefData writes
 * it with the session keys after a sign-in, the isUser checks read it, and removeData resets it to
 * ANONYMOUS and clears the session and profile. Airline, make and partner lookups all read one
 * ReferenceDataResponse stored under "AirlineInfo", while countries and states come from a bundled
 * JSON file parsed on every call. The class also keeps two static values, the current class name
 * and the last location, which any caller can overwrite.
 */
package com.eldetec.main.utils;

import android.app.Activity;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.BookingInfo;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.views.models.ReservationData;
import com.google.android.gms.maps.model.LatLng;
import com.eldetec.main.models.CSDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.PartnerData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.StateData;
import android.content.Context;
import com.lorviren.androidapp.R;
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

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: the application context, the signed-in user's session values (kept in the
 * encrypted preferences) and small formatting helpers.
 */
public final class AppUtil {

    /**
     * These are the three user states, stored and compared ignoring case; any other stored value
     * counts as anonymous in isUserAnonymous.
     */
    public static final String USER_STATE_ANONYMOUS = "ANONYMOUS";
    public static final String USER_STATE_AUTHENTICATED = "AUTHENTICATED";
    public static final String USER_STATE_RECOGNIZED = "RECOGNIZED";
    /**
     * Null until setCurrentClassName is first called; there is one value for the whole process,
     * and the last writer wins.
     */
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

    /**
     * The "sessionId", "tokenId" and "trustedDeviceId" keys are written together by
     * setUserLoginPrefData from the sign-in response.
     */
    public static String getSessionId() {
        return PreferenceManager.getString("sessionId");
    }

    public static String getAuthTokenId() {
        return PreferenceManager.getString("tokenId");
    }

    /**
     * Removes only the token; the session id, cookie and user state stay, so isUserAuthenticated
     * can still return true afterwards.
     */
    public static void removeAuthTokenId() {
        PreferenceManager.removeValue("tokenId");
    }

    /**
     * Unlike the other session keys, "trustedDeviceId" is not removed by removeData.
     */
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

    /**
     * An unset or empty "userState" reads as ANONYMOUS, so a fresh install or cleared preferences
     * start out anonymous.
     */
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
        // Defined as a negation, so an unknown stored state such as "GUEST" is anonymous here,
        // even though getUserLoginStatus reports it as "guest".
        return !isUserAuthOrRecognized();
    }

    public static boolean isUserAuthOrRecognized() {
        return isUserAuthenticated() || isUserRecognized();
    }

    /** The login status as analytics reports it: the stored user state, in lower case. */
    public static String getUserLoginStatus() {
        // Locale.US keeps the lower-casing independent of the device language, so AUTHENTICATED
        // becomes "authenticated" even on a Turkish locale.
        return getUserState().toLowerCase(Locale.US);
    }

    /** Clears the signed-in user's data: session, profile in preferences and in the database. */
    public static void removeData() {
        // The session, cookie and identity keys go first; "deviceId", "trustedDeviceId" and
        // "userTouchID" are kept.
        PreferenceManager.removeValue("sessionId");
        PreferenceManager.removeValue("tokenId");
        PreferenceManager.removeValue("cookie");
        PreferenceManager.removeValue("membershipId");
        PreferenceManager.removeValue("lastName");
        // Writes ANONYMOUS explicitly, although getUserState would treat a removed key the same
        // way.
        PreferenceManager.putString("userState", USER_STATE_ANONYMOUS);
        UserPreferences.clearCustomerInfo();
        DBManager.clearInstance();
    }

    /**
     * Has the same effect as removeData; callers handling an expired session go through here.
     */
    public static void removeDataOnSessionExpire() {
        removeData();
    }

    /**
     * Returns false for a null info. Returns true when the server reports an UNAUTHORIZED_TOKEN
     * error type or an ANONYMOUS user state, both compared ignoring case; a RECOGNIZED state alone
     * does not make it true.
     */
    public static boolean isAnonymousRecognizedOrUnauthorizedToken(ResponseInfo info) {
        return info != null && ("UNAUTHORIZED_TOKEN".equalsIgnoreCase(info.getErrorType())
                || USER_STATE_ANONYMOUS.equalsIgnoreCase(info.getUserState()));
    }

    /** Captcha tokens are asked for only when the IMS status allowed it ("isAllowRecaptcha"). */
    public static boolean isAllowCaptcha() {
        // Returns false until the key has been stored.
        return PreferenceManager.getBoolean("isAllowRecaptcha", false);
    }

    /** The app's captcha (reCAPTCHA Enterprise) site key. */
    public static String getEnterpriseSiteKey() {
        return getAppResources().getString(R.string.ANDROID_SITE_KEY);
    }

    public static Customer getCustomerData() {
        return UserPreferences.getInstance().getCustomer();
    }

    public static boolean isEmpty(List<?> list) {
        // Treats null and an empty list alike, so callers can skip both with one check.
        return list == null || list.isEmpty();
    }

    public static String getClientLanguageCode() {
        // Gives the language of the device's default locale, for example "en", not a language
        // chosen in the profile.
        return Locale.getDefault().getLanguage();
    }

    public static String getClientLocaleCountryCode() {
        // Can be empty when the default locale has no country; every isClientCountry check then
        // finds no match.
        return Locale.getDefault().getCountry();
    }

    /**
     * The profile's country of residence wins when it is present and non-empty; otherwise the
     * device locale's country is used. A user with no stored profile on an en_GB device gets "GB".
     */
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
        // Without grouping, 1234567.891 formats as "1234567.89" rather than "1,234,567.89".
        // Minimum and maximum fraction digits of 2 turn 5 into "5.00", and a null amount becomes
        // "0.00".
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
        // Trims first so that no underscore appears at either end, then collapses each run of
        // whitespace into one underscore: "  Pay  Now " becomes "pay_now".
        return value.trim().toLowerCase(Locale.US).replaceAll("\\s+", "_");
    }

    public static String getCurrentClassname() {
        return currentClassName;
    }

    /**
     * The field is static and unsynchronized, so callers on different threads see whichever name
     * was set last.
     */
    public static void setCurrentClassName(String className) {
        currentClassName = className;
    }

    /** The airlines of the reference data (kept as "AirlineInfo"). */
    public static List<AirlineInfoData> getAirlineData() {
        ReferenceDataResponse referenceData = getReferenceData();
        // Returns null, not an empty list, when no reference data is stored; getFlightName and
        // getAirlineNameIndex check for that.
        return referenceData != null ? referenceData.getAirlineInfo() : null;
    }

    private static ReferenceDataResponse getReferenceData() {
        // This single stored object backs the airline, make, partner and reward-partner lookups;
        // each helper calls this method again rather than keeping a copy.
        return PreferenceManager.getObject("AirlineInfo", ReferenceDataResponse.class);
    }

    public static String getFlightName(String flightCode) {
        List<AirlineInfoData> airlines = getAirlineData();
        // Matches ignoring case and returns the first hit. With no data, no match or a null code,
        // the code itself is returned, so "XX" stays "XX".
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
        // Each link in the chain is checked, so a rental with no pickup location or no services is
        // reported as not secure.
        return rentalData != null && rentalData.getPickupLocation() != null
                && rentalData.getPickupLocation().getSupportedServices() != null
                && rentalData.getPickupLocation().getSupportedServices().isSecureLot();
    }

    /** A database that can't be opened (wrong or lost key) is deleted, to be made again. */
    public static void deleteDatabaseOnException() {
        // Removes the database file named by DBHelper through the application context; nothing
        // else, such as DBManager's instance, is reset here.
        getAppContext().deleteDatabase(DBHelper.DATABASE_NAME);
    }

    // ---- profile and session state kept in the preferences ----

    /** The enhanced (v3) profile, as the last profile answer said. */
    public static boolean showEnhancedProfile() {
        return PreferenceManager.getBoolean("showEnhancedProfile", false);
    }

    /** The signed-in member's primary e-mail, or null. */
    public static String getEmailId() {
        Customer customer = getCustomerData();
        // Returns the first e-mail marked primary, or the first in the list if none is. With
        // [work, home(primary)] it returns home; with [work, home] it returns work.
        if (customer != null && customer.getPersonalDetails() != null && !isEmpty(customer.getPersonalDetails().getEmails())) {
            for (Email email : customer.getPersonalDetails().getEmails()) {
                if (email.isPrimary()) {
                    return email.getEmail();
                }
            }
            return customer.getPersonalDetails().getEmails().get(0).getEmail();
        }
        return null;
    }

    /** The signed-in member's primary phone number, or null. */
    public static String getPhoneNumber() {
        Customer customer = getCustomerData();
        // Follows the same rule as getEmailId: the first primary number, otherwise the first
        // listed, and null when there is no customer, no details or no numbers.
        if (customer != null && customer.getPersonalDetails() != null && !isEmpty(customer.getPersonalDetails().getPhoneNumbers())) {
            for (PhoneNumber phone : customer.getPersonalDetails().getPhoneNumbers()) {
                if (phone.isPrimary()) {
                    return phone.getPhoneNumber();
                }
            }
            return customer.getPersonalDetails().getPhoneNumbers().get(0).getPhoneNumber();
        }
        return null;
    }

    public static boolean isEmailNotPresent() {
        // TextUtils.isEmpty covers both a null from getEmailId and an empty stored address.
        return TextUtils.isEmpty(getEmailId());
    }

    public static boolean isPhoneNumberNotPresent() {
        return TextUtils.isEmpty(getPhoneNumber());
    }

    /** The contact details are asked to be confirmed when one of them is missing. */
    public static boolean isConfirmContactInfo() {
        // Only AUTHENTICATED users are asked; a RECOGNIZED user with missing contact details is
        // not.
        return isUserAuthenticated() && (isEmailNotPresent() || isPhoneNumberNotPresent());
    }

    public static boolean showConfirmDetailsDialog() {
        // Needs both the stored "showConfirmDetails" flag, which defaults to false, and a missing
        // e-mail or phone.
        return PreferenceManager.getBoolean("showConfirmDetails", false) && isConfirmContactInfo();
    }

    /** Stores what a sign-in answered: the member, the session and the profile sections. */
    public static void setUserLoginPrefData(Customer customer, ResponseInfo responseInfo) {
        if (customer != null) {
            // The membership id and last name are written only when their sections exist;
            // otherwise the values from an earlier sign-in stay stored.
            UserPreferences.getInstance().setCustomer(customer);
            if (customer.getMembershipDetails() != null) {
                setMembershipId(customer.getMembershipDetails().getMembershipId());
            }
            if (customer.getPersonalDetails() != null) {
                setLastName(customer.getPersonalDetails().getLastName());
            }
        }
        if (responseInfo != null) {
            // Session values are written as received and only with a non-null responseInfo; a null
            // one leaves the old session keys untouched.
            PreferenceManager.putString("sessionId", responseInfo.getSessionId());
            PreferenceManager.putString("tokenId", responseInfo.getAuthTokenId());
            PreferenceManager.putString("trustedDeviceId", responseInfo.getTrustedDeviceId());
            // A response with no user state is taken as AUTHENTICATED, so a sign-in whose response
            // omits the field still reads as authenticated.
            PreferenceManager.putString("userState", TextUtils.isEmpty(responseInfo.getUserState())
                    ? USER_STATE_AUTHENTICATED : responseInfo.getUserState());
        }
    }

    /** Clears the stored profile but keeps the session. */
    public static void removeProfileData() {
        // Unlike removeData, this keeps the session keys and "userState", so the user's sign-in
        // state is unchanged.
        UserPreferences.clearCustomerInfo();
        DBManager.clearInstance();
    }

    /** An anonymous user keeps no profile from an earlier sign-in. */
    public static void removeProfileDataOfAnonymous() {
        // Clears only when the stored state is neither AUTHENTICATED nor RECOGNIZED.
        if (!isUserAuthOrRecognized()) {
            removeProfileData();
        }
    }

    public static String getUserTouchID() {
        return PreferenceManager.getString("userTouchID");
    }

    public static void setUserTouchID(String touchId) {
        PreferenceManager.putString("userTouchID", touchId);
    }

    public static void removeUserTouchID() {
        PreferenceManager.removeValue("userTouchID");
    }

    public static boolean isLoginWithAmazon() {
        return PreferenceManager.getBoolean("isLoginWithAmazon", false);
    }

    public static boolean isAmazonLinked() {
        return PreferenceManager.getBoolean("isAmazonLinked", false);
    }

    public static boolean getIsUnlink() {
        return PreferenceManager.getBoolean("isUnlink", false);
    }

    public static void setIsUnlink(boolean isUnlink) {
        PreferenceManager.putBoolean("isUnlink", isUnlink);
    }

    /** Verified at sign-up, or a member whose profile is trusted. */
    public static boolean isTTUser() {
        // Either the stored "isTrustedUser" flag or a profileTrusted of TRUE is enough.
        // Boolean.TRUE.equals makes a null profileTrusted count as false.
        Customer customer = getCustomerData();
        return PreferenceManager.getBoolean("isTrustedUser", false) || (customer != null && customer.getMembershipDetails() != null
                && Boolean.TRUE.equals(customer.getMembershipDetails().getProfileTrusted()));
    }

    public static void setTrustedUser(boolean trusted) {
        PreferenceManager.putBoolean("isTrustedUser", trusted);
    }

    /** Deleting the profile is offered when the last profile answer allowed it. */
    public static boolean allowProfileDeletion() {
        return PreferenceManager.getBoolean("allowProfileDeletion", false);
    }

    public static boolean isProfileNotActivated(MembershipDetails membershipDetails) {
        // Returns false for null details; otherwise it returns the inverse of the activation
        // status.
        return membershipDetails != null && !membershipDetails.getActivationStatus();
    }

    /**
     * Returns false when there is no stored customer or no membership details; otherwise it
     * returns the membership's preferred-member flag.
     */
    public static boolean isPreferredUser(Activity activity) {
        Customer customer = getCustomerData();
        return customer != null && customer.getMembershipDetails() != null
                && customer.getMembershipDetails().getPreferredMember();
    }

    /** The country of residence stored with the profile ("CCR"), else the device's country. */
    public static String getCCRFromPreference() {
        return getCountryCodeOfResidence();
    }

    public static boolean isCountryUSOrCA(String countryCode) {
        // Compares ignoring case and handles null: "us" and "Ca" match, and null does not.
        return "US".equalsIgnoreCase(countryCode) || "CA".equalsIgnoreCase(countryCode);
    }

    public static boolean isClientCountryUS() {
        // These client checks use the device locale's country, not the residence country from
        // getCountryCodeOfResidence.
        return "US".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryCA() {
        return "CA".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryAU() {
        return "AU".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryNZ() {
        return "NZ".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryUSCA() {
        return isClientCountryUS() || isClientCountryCA();
    }

    public static boolean isClientCountryAUNZ() {
        return isClientCountryAU() || isClientCountryNZ();
    }

    /** The Dominican Republic. */
    public static boolean isClientCountryDR() {
        return "DO".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    // ---- device ----

    public static void setUniqueDeviceID(Context context) {
        // A random UUID is generated once and then kept: later calls see a non-empty value and do
        // nothing, and removeData does not remove "deviceId".
        if (TextUtils.isEmpty(PreferenceManager.getString("deviceId"))) {
            PreferenceManager.putString("deviceId", java.util.UUID.randomUUID().toString());
        }
    }

    public static String getDeviceId() {
        return PreferenceManager.getString("deviceId");
    }

    public static String getAppVersion() {
        try {
            Context context = getAppContext();
            // Reads versionName from the app's own package info, and returns an empty string if
            // the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The screen density's image suffix: "_xxhdpi" and so on. */
    public static String getResolution(Activity activity) {
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        // Thresholds are checked from high to low. 480 dpi and up gives "_xxhdpi", 420 gives
        // "_xhdpi", 260 gives "_hdpi", and 160 gives "_mdpi".
        if (dpi >= 480) {
            return "_xxhdpi";
        } else if (dpi >= 320) {
            return "_xhdpi";
        } else if (dpi >= 240) {
            return "_hdpi";
        }
        return "_mdpi";
    }

    public static void drawBehindStatusBar(android.view.Window window, Activity activity) {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar, and the
        // transparent colour lets that content show through.
        window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static void setAlphabetsFilter(android.widget.EditText editText) {
        // The filter sees only the inserted text from start to end. If any character there is not
        // a letter, space, hyphen or apostrophe, returning "" drops the whole insertion; returning
        // null keeps it as typed.
        editText.setFilters(new android.text.InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Character.isLetter accepts letters of any script, so é or ß pass, while pasting
                // "Ann3" inserts nothing at all.
                if (!Character.isLetter(c) && c != ' ' && c != '-' && c != '\'') {
                    return "";
                }
            }
            return null;
        }});
    }

    /** A failure caused by the connection (no network, timeout), not by the server. */
    public static boolean checkConnectionException(Throwable throwable) {
        // Any IOException counts, including subclasses such as SocketTimeoutException and
        // UnknownHostException; a throwable of any other type, or null, returns false.
        return throwable instanceof java.io.IOException;
    }

    public static boolean isPerimeterSdkBlockRequest() {
        return com.eldetec.main.network.PerimeterSdkInterceptor.isLastRequestBlocked();
    }

    // ---- location ----

    private static android.location.Location sLocation;

    public static android.location.Location getLocation() {
        return sLocation;
    }

    /**
     * This is a shared static value, overwritten by whichever caller sets it last.
     */
    public static void setLocation(android.location.Location location) {
        sLocation = location;
    }

    public static void setLocation(LatLng latLng) {
        // A null LatLng clears the stored location instead of keeping the old one.
        if (latLng == null) {
            sLocation = null;
            return;
        }
        // The provider name "app" only labels the Location object; the latitude and longitude are
        // copied from the LatLng.
        android.location.Location location = new android.location.Location("app");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        sLocation = location;
    }

    public static float convertMetersToMiles(float meters) {
        // One international mile is 1609.344 m, so 8046.72 m gives 5.0.
        return meters / 1609.344f;
    }

    public static float convertMetersToKms(float meters) {
        return meters / 1000f;
    }

    private static float distanceInMeters(LatLng a, LatLng b) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0]; a one-element array asks
        // for no bearings.
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /** True when the two points are at most the given miles apart. */
    public static boolean isWithinFiveMiles(int miles, LatLng from, LatLng to) {
        // The limit is the miles argument, not a fixed five, and the test is inclusive: 8000 m is
        // about 4.97 miles, which is within 5. A null point gives false.
        return from != null && to != null && convertMetersToMiles(distanceInMeters(from, to)) <= miles;
    }

    public static boolean isWithinProximityRadius(int miles, LatLng from, LatLng to) {
        // Runs the same test as isWithinFiveMiles.
        return isWithinFiveMiles(miles, from, to);
    }

    /** The radius (miles) around the pick-up location in which the rental's features start. */
    public static int getProximityRadius(ReservationResponseDetails details) {
        // A stored "proximityRadius" above zero wins; zero or less falls back to 5 miles, so a
        // stored 10 gives 10.
        return PreferenceManager.getInteger("proximityRadius") > 0 ? PreferenceManager.getInteger("proximityRadius") : 5;
    }

    public static boolean isPickUpLatLongAvailable(ReservationResponseDetails details) {
        // Latitude and longitude are checked separately, so an address with only one of them
        // returns false.
        return details != null && details.getPickupLocation() != null && details.getPickupLocation().getAddress() != null
                && details.getPickupLocation().getAddress().getLatitude() != null
                && details.getPickupLocation().getAddress().getLongitude() != null;
    }

    // ---- locations and reservations ----

    /** A location that offers the choice (pick your own car) service. */
    public static boolean isChoiceLocation(LocationDetails locationDetails) {
        return locationDetails != null && locationDetails.getSupportedServices() != null
                && locationDetails.getSupportedServices().isChoiceLocation();
    }

    public static boolean isChoiceLocation(ReservationResponseDetails details) {
        // A null pickup location is handled by the LocationDetails overload.
        return details != null && isChoiceLocation(details.getPickupLocation());
    }

    public static boolean isSecureLot(ReservationResponseDetails details) {
        return details != null && details.getPickupLocation() != null && details.getPickupLocation().getSupportedServices() != null
                && details.getPickupLocation().getSupportedServices().isSecureLot();
    }

    public static String getVehicleClassCode(ReservationResponseDetails details) {
        // Returns null when the reservation, vehicle or basic details are missing.
        return details != null && details.getVehicle() != null && details.getVehicle().getBasicDetails() != null
                ? details.getVehicle().getBasicDetails().getVehicleClassCode() : null;
    }

    public static String getCountryCode(RentalData rentalData) {
        // Returns an empty string when the rental, pickup location or address is missing.
        return rentalData != null && rentalData.getPickupLocation() != null && rentalData.getPickupLocation().getAddress() != null
                ? String.valueOf(rentalData.getPickupLocation().getAddress().getCountryCode()) : "";
    }

    public static String getCurrencyCode(ReservationData reservationData, ReservationRatesDetails ratesDetails) {
        // The rates' currency wins when it is non-empty. Otherwise the reservation's currency is
        // used, or null if there is no reservation.
        if (ratesDetails != null && !TextUtils.isEmpty(ratesDetails.getCurrencyCode())) {
            return ratesDetails.getCurrencyCode();
        }
        return reservationData != null ? reservationData.getCurrencyCode() : null;
    }

    /** Cost-control numbers apply to a reservation under a corporate discount. */
    public static boolean isCostControlEligible(ReservationData reservationData) {
        // Any non-empty coupon code makes this true; the code's value is not checked.
        return reservationData != null && !TextUtils.isEmpty(reservationData.getDiscountCouponCode());
    }

    public static String getModifiedCostType(ReservationOptions reservationOptions) {
        // The presence of prepay info alone decides: any prepay info gives "Pay Now", and none
        // gives "Pay Later".
        return reservationOptions != null && reservationOptions.getPrepayInfo() != null ? "Pay Now" : "Pay Later";
    }

    /** The selected coverages as the request needs them: only the code and the selection. */
    public static List<CoveragesDetails> getCoverageListForRequest(List<CoveragesDetails> coverages) {
        // Always returns a new list, empty for null input. Null entries and coverages whose
        // selection is false or null are dropped, and the kept entries are the same objects, not
        // copies.
        List<CoveragesDetails> out = new java.util.ArrayList<>();
        if (coverages != null) {
            for (CoveragesDetails coverage : coverages) {
                if (coverage != null && Boolean.TRUE.equals(coverage.getCoveragesSelected())) {
                    out.add(coverage);
                }
            }
        }
        return out;
    }

    public static boolean isUserHavingAmazonDiscount(String discountCode) {
        // Compares with the stored "amazonDiscountCode" ignoring case; an empty or null code never
        // matches.
        return !TextUtils.isEmpty(discountCode) && discountCode.equalsIgnoreCase(PreferenceManager.getString("amazonDiscountCode"));
    }

    /** The Amazon discount can't be used for this booking (the search answer says so). */
    public static boolean isLocationAmazonRestricted(String discountCode, BookingInfo bookingInfo) {
        // Needs all three: the Amazon code, a booking info, and that booking info's restriction
        // flag.
        return isUserHavingAmazonDiscount(discountCode) && bookingInfo != null && bookingInfo.isAmazonDiscountRestricted();
    }

    // ---- vehicles of the ready line ----

    private static Vehicle firstVehicle(List<Vehicle> vehicles) {
        // Only the first vehicle is read, so the ready-line helpers below all return values from
        // index 0.
        return isEmpty(vehicles) ? null : vehicles.get(0);
    }

    public static String getCarClass(List<Vehicle> vehicles) {
        Vehicle v = firstVehicle(vehicles);
        // Returns an empty string when the list is empty or the first vehicle has no basic
        // details.
        return v != null && v.getBasicDetails() != null ? v.getBasicDetails().getClassName() : "";
    }

    public static String getMakeModel(List<Vehicle> vehicles) {
        Vehicle v = firstVehicle(vehicles);
        return v != null && v.getBasicDetails() != null ? v.getBasicDetails().getMakeModel() : "";
    }

    public static String getVehicleYear(List<Vehicle> vehicles) {
        Vehicle v = firstVehicle(vehicles);
        return v != null && v.getBasicDetails() != null ? v.getBasicDetails().getYear() : "";
    }

    public static String getUpSellType(List<Vehicle> vehicles) {
        Vehicle v = firstVehicle(vehicles);
        return v != null && v.getBasicDetails() != null ? v.getBasicDetails().getUpsellType() : "";
    }

    public static String getUpgradePrice(List<Vehicle> vehicles) {
        Vehicle v = firstVehicle(vehicles);
        return v != null && v.getBasicDetails() != null ? v.getBasicDetails().getUpgradePrice() : "";
    }

    public static String getSafetyRating(Vehicle vehicle) {
        return vehicle != null && vehicle.getBasicDetails() != null ? vehicle.getBasicDetails().getSafetyRating() : "";
    }

    public static String getSafetyRating(List<Vehicle> vehicles) {
        return getSafetyRating(firstVehicle(vehicles));
    }

    public static boolean isFiveStarRating(Vehicle vehicle) {
        // Uses an exact string match: "5" is five-star, but "5.0" or " 5" is not.
        return "5".equals(getSafetyRating(vehicle));
    }

    // ---- countries, states and reward partners (bundled data and stored reference data) ----

    private static List<CountryData> getCountries() {
        // Parses the bundled "data/CountryData.json" through MockUtil on each call. Missing data
        // gives an empty list, so callers can loop without null checks.
        CountryData countryData = MockUtil.getMockResponse("data/CountryData.json", CountryData.class);
        return countryData != null && countryData.getCountryDataList() != null
                ? countryData.getCountryDataList() : new java.util.ArrayList<>();
    }

    public static List<CountryData> getCountryList(Activity activity) {
        return getCountries();
    }

    /** The countries a profile can be made in: those the bundled data marks for sign-up. */
    public static List<CountryData> getSignUpCountryList(Activity activity) {
        List<CountryData> out = new java.util.ArrayList<>();
        for (CountryData country : getCountries()) {
            // Keeps the bundled order and only the countries marked for sign-up.
            if (country.isSignUpAllowed()) {
                out.add(country);
            }
        }
        return out;
    }

    public static CountryData getCountryData(Activity activity, String countryCode) {
        for (CountryData country : getCountries()) {
            // The first match ignoring case wins; a null code matches nothing and returns null.
            if (country.getCountryCode() != null && country.getCountryCode().equalsIgnoreCase(countryCode)) {
                return country;
            }
        }
        return null;
    }

    public static List<StateData> getStateList(Activity activity, String countryCode) {
        CountryData country = getCountryData(activity, countryCode);
        // An unknown country, or one with no states, gives an empty list.
        return country != null && country.getStateList() != null ? country.getStateList() : new java.util.ArrayList<>();
    }

    public static String getStateName(Activity activity, String countryCode, String stateCode) {
        for (StateData state : getStateList(activity, countryCode)) {
            if (state.getStateCode() != null && state.getStateCode().equalsIgnoreCase(stateCode)) {
                return state.getStateName();
            }
        }
        // Returns an empty string when the state or the country is not found.
        return "";
    }

    public static int getStatePosition(Activity activity, String countryCode, String stateCode) {
        List<StateData> states = getStateList(activity, countryCode);
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).getStateCode() != null && states.get(i).getStateCode().equalsIgnoreCase(stateCode)) {
                return i;
            }
        }
        // Returns zero on no match, which is also the first state's position, so an unknown code
        // selects the first entry.
        return 0;
    }

    /**
     * The car makes a member can prefer, from the stored reference data, after the "choose a make"
     * entry (make code ZZ, which asks for no models).
     */
    public static List<MakeModelDetails> getMakeDataList(Activity activity, String countryCode) {
        List<MakeModelDetails> makes = new java.util.ArrayList<>();
        // The hint is always at index 0, so the reference makes start at index 1 in the returned
        // list.
        MakeModelDetails hint = new MakeModelDetails();
        hint.setMakeCode("ZZ");
        hint.setMakeModelDescription(activity.getString(R.string.txt_hint_preferred_make));
        makes.add(hint);
        ReferenceDataResponse referenceData = getReferenceData();
        if (referenceData != null && referenceData.getMakes() != null) {
            makes.addAll(referenceData.getMakes());
        }
        return makes;
    }

    public static int getAirlineNameIndex(String airlineCode) {
        List<AirlineInfoData> airlines = getAirlineData();
        if (airlines != null && airlineCode != null) {
            for (int i = 0; i < airlines.size(); i++) {
                if (airlineCode.equalsIgnoreCase(airlines.get(i).getAirlineCode())) {
                    return i;
                }
            }
        }
        // Returns zero on no match or no data, the same as the first airline's index.
        return 0;
    }

    /** The frequent-traveller partners of the reference data. */
    public static List<PartnerInfoData> getPartnerInfo() {
        ReferenceDataResponse referenceData = getReferenceData();
        // Returns an empty list rather than null when no data is stored.
        return referenceData != null && referenceData.getPartnerInfo() != null
                ? referenceData.getPartnerInfo() : new java.util.ArrayList<>();
    }

    public static String getPartnerName(String partnerCode) {
        for (PartnerInfoData partner : getPartnerInfo()) {
            if (partner.getPartnerId() != null && partner.getPartnerId().equalsIgnoreCase(partnerCode)) {
                return partner.getPartnerName();
            }
        }
        return "";
    }

    public static int getPartnerNameIndex(String partnerCode) {
        List<PartnerInfoData> partners = getPartnerInfo();
        for (int i = 0; i < partners.size(); i++) {
            if (partners.get(i).getPartnerId() != null && partners.get(i).getPartnerId().equalsIgnoreCase(partnerCode)) {
                return i;
            }
        }
        return 0;
    }

    /** The reward partners of the reference data of one type ("H" hotels, "P" points programmes). */
    public static List<PartnerData> getRewardPartnerList(String partnerType) {
        ReferenceDataResponse referenceData = getReferenceData();
        // A null type keeps all partners. Otherwise only type matches ignoring case are kept, so
        // "h" also selects hotels, and partners with a null type are skipped.
        List<PartnerData> all = referenceData != null ? referenceData.getRewardPartners() : null;
        List<PartnerData> out = new java.util.ArrayList<>();
        if (all != null) {
            for (PartnerData partner : all) {
                if (partnerType == null || partnerType.equalsIgnoreCase(partner.getPartnerType())) {
                    out.add(partner);
                }
            }
        }
        return out;
    }

    public static int getRewardPartnerNameIndex(String partnerCode, String partnerType) {
        // The index is within the list filtered by partnerType, so one partner can have different
        // indexes for different types; zero means no match.
        List<PartnerData> partners = getRewardPartnerList(partnerType);
        for (int i = 0; i < partners.size(); i++) {
            if (partners.get(i).getPartnerId() != null && partners.get(i).getPartnerId().equalsIgnoreCase(partnerCode)) {
                return i;
            }
        }
        return 0;
    }

    public static PartnerData getPartnerData(String partnerCode) {
        // Passing a null type searches partners of every type.
        for (PartnerData partner : getRewardPartnerList(null)) {
            if (partner.getPartnerId() != null && partner.getPartnerId().equalsIgnoreCase(partnerCode)) {
                return partner;
            }
        }
        return null;
    }

    /** The bonus-miles text for a frequent-traveller partner: its name with the message. */
    public static String getFTPMessage(Activity activity, String message) {
        // Returns the message unchanged, or an empty string for null.
        return message == null ? "" : message;
    }

    // ---- links, screens and products ----

    public static String getAllStateUrl() {
        String url = PreferenceManager.getString("allStateUrl");
        // Returns an empty string rather than null when the key is unset; getPayPalURL does the
        // same.
        return url != null ? url : "";
    }

    public static String getPayPalURL() {
        String url = PreferenceManager.getString("payPalUrl");
        return url != null ? url : "";
    }

    /** The analytics screen name of a screen (its class name without the "Fragment"/"Activity" suffix). */
    public static String getScreenName(String className) {
        // Strips one trailing "Fragment" or "Activity" along with any digits after it.
        // "HomeActivity2" gives "Home" and "PaymentFragment" gives "Payment", while "FragmentHost"
        // is unchanged because the match is anchored at the end.
        return className == null ? "" : className.replaceAll("(Fragment|Activity)\\d*$", "");
    }

    /** The app was opened through a link with a path (a deep link). */
    public static boolean isPathNotEmpty(Activity activity) {
        // Needs an intent whose data URI has a non-empty path; a URI with only a host returns
        // false.
        return activity != null && activity.getIntent() != null && activity.getIntent().getData() != null
                && !TextUtils.isEmpty(activity.getIntent().getData().getPath());
    }

    /** The icon of a rental dashboard row: the row's own service, else the product's icon. */
    public static android.graphics.drawable.Drawable getRentalDashboardDrawable(Context context, String productCode) {
        // A zero from rentalDashboardRow means the row has no icon of its own, so the product's
        // drawable is used.
        int icon = rentalDashboardRow(productCode, true);
        return icon != 0 ? androidx.core.content.ContextCompat.getDrawable(context, icon) : UIUtil.getProductDrawable(productCode);
    }

    /**
     * The label of a rental dashboard row: the services the dashboard lists (RentalDashboardPresenter)
     * are named as the screens they open name themselves; product codes are named as products.
     */
    public static String getRentalDashboardString(Context context, String productCode) {
        int name = rentalDashboardRow(productCode, false);
        // A zero means the code is not a dashboard service, so the product name is used.
        return name != 0 ? context.getString(name) : UIUtil.getProductName(productCode);
    }

    private static int rentalDashboardRow(String code, boolean icon) {
        // The code must not be null, because a switch on a null String throws
        // NullPointerException. Unknown codes return 0. XMR and VIEW_WIFI have labels but no
        // icons, so their icons come from the product.
        switch (code) {
            case "REQUEST_ROADSIDE_ASSISTANCE":
                return icon ? R.drawable.ic_help_roadside : R.string.help_roadside_assistance;
            case "CANCEL_RENTAL":
                return icon ? R.drawable.ic_icon_exchange : R.string.txt_cancel_rental_title;
            case "XMR":
                return icon ? 0 : R.string.title_add_rental_extras;
            case "VIEW_WIFI":
                return icon ? 0 : R.string.txt_view_wifi_pass;
            case "FPR":
                return icon ? R.drawable.ic_parking_normal : R.string.find_discount_parking;
            case "FGA":
                return icon ? R.drawable.ic_gas_station : R.string.txt_find_gas_station;
            case "TBK":
                return icon ? R.drawable.ic_bus_stop : R.string.txt_track_avis_courtesy_bus;
            case "DAL":
                return icon ? R.drawable.ic_directions : R.string.txt_direction_to_avis_lot;
            case "POI":
                return icon ? R.drawable.ic_credit_card_check : R.string.txt_title_insurance_card;
            default:
                return 0;
        }
    }

    /** The rental tiles show once the member has asked to see the car (the "viewmycar" preference). */
    public static boolean allowTileToShow() {
        return PreferenceManager.getBoolean("allowTileToShow", false);
    }

    /**
     * The member must confirm a remote command (lock, unlock, flash, find car) again: none was
     * confirmed yet, or the last confirmation is older than the telematics window. Within the
     * window the dashboard sends commands without asking (RentalDashboardPresenter).
     */
    public static boolean isWithinTelematicsTime() {
        long last = PreferenceManager.getLong("telematicsTimeout");
        // Confirmation is needed when no positive timestamp is stored, or when 15 minutes (900,000
        // ms) have passed since it. A confirmation 10 minutes ago is 600,000 ms old, so this
        // returns false.
        return last <= 0 || System.currentTimeMillis() - last >= 15 * 60 * 1000L;
    }

    /** Keeps the current rentals for the remote car keys. */
    public static void upateRCKRentalData(RetrieveCurrentRentalsResponse response) {
        if (response != null) {
            // Stores only the rentals list; a null response leaves the previous value in place.
            PreferenceManager.putObject("rckRentalData", response.getRentals());
        }
    }

    public static void removeRCKDigitalKey() {
        PreferenceManager.removeValue("rckRentalData");
    }

    // ---- analytics ----

    /** The codes of the given coverages, comma separated, for an analytics dimension. */
    public static String getGASelectedCoverageValueString(Activity activity, List<Insurance> coverages) {
        // Joins every coverage's code with no selection check: codes A and B give "A,B", and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (coverages != null) {
            for (Insurance coverage : coverages) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(coverage.getCode());
            }
        }
        return sb.toString();
    }

    public static String getGACoverageValueString(Activity activity, List<CoveragesDetails> coverages) {
        StringBuilder sb = new StringBuilder();
        if (coverages != null) {
            for (CoveragesDetails coverage : coverages) {
                // Only coverages whose selection is TRUE are joined; null or false is skipped.
                if (Boolean.TRUE.equals(coverage.getCoveragesSelected())) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(coverage.getCoveragesCode());
                }
            }
        }
        return sb.toString();
    }

    public static String getGAAddOnsValueString(Activity activity, List<ProductsDetails> products) {
        StringBuilder sb = new StringBuilder();
        if (products != null) {
            for (ProductsDetails product : products) {
                // A product is chosen when its quantity is set above zero.
                if (!TextUtils.isEmpty(product.getQtty()) && !"0".equals(product.getQtty())) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(product.getProductCode());
                }
            }
        }
        return sb.toString();
    }

    public static void trackAddProtectionsCoveragesGA(String action, RentalData rentalData, Object errorInfo) {
        // Any errorInfo that is not a ResponseInfo is ignored, which gives an empty label.
        ResponseInfo responseInfo = errorInfo instanceof ResponseInfo ? (ResponseInfo) errorInfo : null;
        android.util.SparseArray<String> dimensions = new android.util.SparseArray<>();
        if (rentalData != null) {
            // The agreement number goes under dimension key 40, and stays null if the rental has
            // no details.
            dimensions.put(40, rentalData.getDetails() != null ? rentalData.getDetails().getRentalAgreementNumber() : null);
        }
        // The error code is turned into text with String.valueOf, and the event is sent under
        // category "Rental" with the given action.
        String label = responseInfo != null ? String.valueOf(responseInfo.getErrorCode()) : "";
        com.eldetec.main.analytics.GATracker.getInstance().trackEvent("Rental", action, label, dimensions);
    }

    /** Device profiling for card fraud checks: no profiling SDK is part of this build; the session
     * id the server gave is kept so that the payment call can send it back. */
    public static void cyberSourceProfilingFlow(CSDetails csDetails, Object caller, boolean isModify) {
        // The transaction id is stored under "csTransactionId" only when it is non-empty;
        // otherwise any id stored earlier stays.
        if (csDetails != null && !TextUtils.isEmpty(csDetails.getTransactionId())) {
            PreferenceManager.putString("csTransactionId", csDetails.getTransactionId());
        }
    }
}
