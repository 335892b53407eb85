/*
 * Sends app analytics to Localytics through LocalyticsTracker: custom dimensions in fixed slots 0
 * to 3, and reservation events with string properties and, for created or modified ones, a value
 * in cents. The cent amounts come from toCents, which strips everything but digits, dots and minus
 * signs from a price string before shifting the decimal point two places.
 */
package com.eldetec.main.utils;

import android.text.TextUtils;

import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.models.ReservationData;
import com.localytics.androidx.Localytics;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Localytics events and custom dimensions: the member's profile dimensions, the trip
 * status, and reservations created, modified and cancelled with their value in cents.
 */
public final class LocalyticsUtil {

    /**
     * Slot numbers of the custom dimensions; each slot keeps one meaning, so changing a number
     * moves that data into another dimension.
     */
    private static final int DIM_COUNTRY = 0;
    private static final int DIM_LOYALTY_TIER = 1;
    private static final int DIM_USER_STATE = 2;
    private static final int DIM_TRIP_STATUS = 3;

    private LocalyticsUtil() {
    }

    public static void dismissLocaltyicsInApp() {
        Localytics.dismissCurrentInAppMessage();
    }

    public static void sendCustomDimensions(Customer customer) {
        LocalyticsTracker tracker = LocalyticsTracker.getInstance();
        if (customer != null && customer.getPersonalDetails() != null) {
            tracker.trackCustomDimension(DIM_COUNTRY, customer.getPersonalDetails().getCountryCodeOfResidence());
        }
        if (customer != null && customer.getMembershipDetails() != null) {
            tracker.trackCustomDimension(DIM_LOYALTY_TIER, customer.getMembershipDetails().getMembershipTier());
        }
        // The login status is sent even when the customer or its details are null, in which case
        // only this dimension is updated.
        tracker.trackCustomDimension(DIM_USER_STATE, AppUtil.getUserLoginStatus());
    }

    /** "Reserved" while a reservation is kept for the member, else "No Trip". */
    public static void sendCustomDimTripStatusToLocalytics() {
        // Any non-empty stored confirmation number counts as a trip.
        String status = TextUtils.isEmpty(PreferenceManager.getString("confirmationNumber")) ? "No Trip" : "Reserved";
        LocalyticsTracker.getInstance().trackCustomDimension(DIM_TRIP_STATUS, status);
    }

    /** The difference between the modified and the earlier total, in cents (0 when unknown). */
    public static long getLTVInCent(String modifiedTotal, String existingTotal) {
        // A lower new total gives a negative value: "120.00" and "150.50" give 12000 - 15050 =
        // -3050.
        return toCents(modifiedTotal) - toCents(existingTotal);
    }

    /** A new reservation's total in cents (0 when unknown or not counted). */
    public static long getLTVInCent(boolean isCounted, String total) {
        return isCounted ? toCents(total) : 0L;
    }

    private static long toCents(String amount) {
        try {
            // Example: "$1,234.5" becomes "1234.5", then 123450; extra decimals are cut off by
            // longValue, so "9.999" gives 999. Text left with two dots or no digits throws
            // NumberFormatException and counts as 0.
            return TextUtils.isEmpty(amount) ? 0L : new BigDecimal(amount.replaceAll("[^0-9.\\-]", "")).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static void trackCreateResToLocalytics(ReservationData reservationData, boolean isWalkUp, boolean isModify, long valueInCents) {
        Map<String, String> properties = new HashMap<>();
        if (reservationData != null) {
            if (reservationData.getPickUpLocation() != null) {
                properties.put("Pick Up Location", reservationData.getPickUpLocation().getCode());
            }
            // Currency is put even when null, since HashMap accepts null values.
            properties.put("Currency", reservationData.getCurrencyCode());
            properties.put("Pay Type", reservationData.isUsingPrepay() ? "Pay Now" : "Pay Later");
        }
        properties.put("Walk Up", String.valueOf(isWalkUp));
        // One method serves both events; isModify only picks the event name, the properties are
        // the same.
        LocalyticsTracker.getInstance().trackEvent(isModify ? "Reservation Modified" : "Reservation Created", properties, valueInCents);
    }

    public static void trackCancelResToLocalytics(ReservationResponseDetails details, CommunicationPreferences preferences) {
        Map<String, String> properties = new HashMap<>();
        if (details != null && details.getPickupLocation() != null) {
            properties.put("Pick Up Location", details.getPickupLocation().getCode());
        }
        if (preferences != null && preferences.getOptedInEmailPromotions() != null) {
            properties.put("Email Opt In", String.valueOf(preferences.getOptedInEmailPromotions()));
        }
        // Unlike the create event, this one carries no value.
        LocalyticsTracker.getInstance().trackEvent("Reservation Cancelled", properties);
    }
}
