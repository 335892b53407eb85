/*
 * Turns customers, locations, vehicles, reservations and errors into analytics user properties and
 * events. Each event is a Bundle of string and number parameters. initialize must run once before
 * getInstance, and every event builder sends through getInstance().trackEvent, so a call made
 * before initialize fails inside its try block and is only logged. Reservation events nest one
 * item Bundle under the items key; helper builders fill it by joining add-on and coverage codes
 * with | and summing applied savings. Most methods catch every exception, so bad input drops or
 * shortens an event instead of crashing the caller.
 */
package com.eldetec.main.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code FireBaseTracker} This class is used to track screen name and user interaction{@link com.eldetec.main.analytics.FireBaseTracker}.
 */
public final class FireBaseTracker {
    /**
     * The single process-wide instance. initialize sets it once and getInstance reads it; both are
     * synchronized on the class, so two concurrent first calls cannot create two trackers.
     */
    private static FireBaseTracker firebaseTracker;
    /**
     * Context captured by initialize. It is used to get the FirebaseAnalytics instance on every
     * send and to resolve the day, hour and comma string resources when building reservation
     * duration text.
     */
    private final Context mContext;
    /**
     * Separator between the three values in the debug log at the end of trackFAUserProperty.
     */
    private String constantComma = ",";

    /**
     * Private so that the only instance is the one created by initialize.
     */
    private FireBaseTracker(final Context appContext) {
        mContext = appContext;
    }

    /**
     * Must be called exactly once. A second call throws IllegalStateException instead of replacing
     * the tracker, so the Context captured by the first call stays in use for the life of the
     * process.
     */
    public static synchronized void initialize(final Context context) {
        if (firebaseTracker != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        FireBaseTracker.setAnalyticsCollectionEnabled(context);
        firebaseTracker = new FireBaseTracker(context);
    }

    /**
     * Throws until initialize has run. The event builders below call this rather than using this,
     * so every send goes through the instance created by initialize.
     */
    public static synchronized FireBaseTracker getInstance() {
        if (firebaseTracker == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return firebaseTracker;
    }

    public static void setAnalyticsCollectionEnabled(final Context context) {
    }

    /**
     * Single send point for every event builder. It hands the name and bundle to FirebaseAnalytics
     * for the stored context, then writes the same name and bundle to the debug log.
     */
    public void trackEvent(final String eventName, final Bundle paramBundle) {
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName, paramBundle);
        LogUtil.d("TAG", "FirebaseTrackEvent : Event Name: " + eventName + " Bundle: " + paramBundle.toString());
    }

    /**
     * Track User information with params
     *
     * @param customer
     */
    public void trackFAUserProperty(Customer customer) {
        // Sets user properties one at a time, each behind its own null checks. A property whose
        // source is missing is skipped, and properties set earlier in the call stay set. An
        // exception partway through, such as a null customer, stops the remaining properties and
        // is only logged.
        try {
                if (customer.getPersonalDetails() != null && customer.getPersonalDetails().getCountryCodeOfResidence() != null) {
             FirebaseAnalytics.getInstance(mContext).setUserProperty("country_code", customer.getPersonalDetails().getCountryCodeOfResidence());
            }
            // Profile status comes from two parts of the customer. Driver's licence and card
            // details both present gives Completed; both absent gives 30% Complete; exactly one
            // present gives 50% Complete. The status is always sent, whichever branch is taken.
            String customerProfileStatus = "";
            if (customer.getDriversLicense() != null && customer.getCardDetails() != null) {
                customerProfileStatus = "Completed";
            } else if (customer.getDriversLicense() == null && customer.getCardDetails() == null) {
                if (customer.getDriversLicense() != null && customer.getCardDetails() != null) {
                    customerProfileStatus = "";
                } else {
                    customerProfileStatus = "30% Complete";
                }
            } else {
                customerProfileStatus = "50% Complete";
            }
            FirebaseAnalytics.getInstance(mContext).setUserProperty("preferred_profile_status", customerProfileStatus);
            // The membership id is sent only when both the membership details and the id exist.
            if (customer.getMembershipDetails() != null && customer.getMembershipDetails().getMembershipId() != null) {
                FirebaseAnalytics.getInstance(mContext).setUserProperty("wizard_number", customer.getMembershipDetails().getMembershipId());
            }
            //user_type
            FirebaseAnalytics.getInstance(mContext).setUserProperty("user_type",  PreferenceManager.getString("userState"));

            // profile_awd is sent only when travel preferences exist. Its value is the first
            // discount code of a non-empty list, null for an empty list, and the empty string when
            // the list itself is null.
            String profileAwd = "";
            if (customer.getTravelPreferences() != null) {
                List<DiscountCodes> discountCodesList = customer.getTravelPreferences().getDiscountCodes();
                if (discountCodesList != null)
                    profileAwd = discountCodesList.isEmpty() ? null : discountCodesList.get(0).getDiscountCode();

                FirebaseAnalytics.getInstance(mContext).setUserProperty("profile_awd", profileAwd);
            }

            // loyalty_status is sent only when eligibility is known: true maps to Loyalty and
            // false to Non Loyalty. Unknown eligibility sends nothing, and the log line below then
            // shows an empty value.
            String loyaltyStatus = "";
            if (customer.getLoyaltyDetails() != null && customer.getLoyaltyDetails().getEligibleForLoyalty() != null) {
                if (customer.getLoyaltyDetails().getEligibleForLoyalty()) {
                    loyaltyStatus = "Loyalty";
                } else {
                    loyaltyStatus = "Non Loyalty";
                }
                FirebaseAnalytics.getInstance(mContext).setUserProperty("loyalty_status", loyaltyStatus);
            }

            // These two properties are written as empty strings on every call, whatever the
            // customer holds.
            FirebaseAnalytics.getInstance(mContext).setUserProperty("affiliation_status", "");
            FirebaseAnalytics.getInstance(mContext).setUserProperty("aarp_member", "");

            // Debug trace in the order discount code, profile status, loyalty status. An empty
            // part means that value was not derived in this call.
            LogUtil.d("TrackUserProperty", profileAwd + this.constantComma + customerProfileStatus + this.constantComma + loyaltyStatus);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFAUserProperty()" , e);
        }
    }

    /**
     * Track Screen name
     *
     * @param screenName
     */
    public void screenViewTracking(String screenName) {
        try {
            // screen_class comes from AppUtil at call time, not from screenName, so the two can
            // differ. page_type is sent empty for screen views. login_status is read fresh for
            // each event, so it reflects the state at the moment of the call.
            final Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName); //String
            bundle.putString("screen_class", AppUtil.getCurrentClassname()); //String
            bundle.putString("page_type", "");
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("screen_view", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on screenViewTracking()", e);
        }
    }

    /**
     * @description FA Logout  Event
     */
    public void trackFALogoutEvent() {
        try {
            // Logout is always reported against the settings page type, whichever screen triggered
            // it.
            final Bundle bundle = new Bundle();
            bundle.putString("page_type", FireBaseConstants.FAPageType.SETTINGS.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("logout", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFALogoutEvent()" , e);
        }
    }

    /**
     * Track Login Event for GA4
     *
     * @param customer
     */
    public void trackLoginEvent(Customer customer) {
        try {
            // Order of precedence for the login method. A non-null partner info list wins, then a
            // non-empty stored biometric key, and email otherwise. A customer with both partner
            // info and a biometric key is still reported with the partner label.
            String loginType = "";
            if (customer.getPartnerInfoList() != null) {
                loginType = "amazon login";
            } else if (!TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))) {
                loginType = "biometric";
            } else loginType = "email";

            final Bundle bundle = new Bundle();
            bundle.putString("method", loginType); //String
            bundle.putString("page_type", FireBaseConstants.FAPageType.HOME.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());

            // Uses the same non-null test as the method above, so the linked flag reads Yes
            // exactly when the method is the partner login.
            if (customer.getPartnerInfoList() != null) {
                bundle.putString("amazon_linked", "Yes");
            } else {
                bundle.putString("amazon_linked", "No");
            }
            FireBaseTracker.getInstance().trackEvent("login", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackLoginEvent()" , e);
        }
    }

    /**
     * Track SignUp Event for GA4
     *
     * @param trustedTravelerEnabled
     */
    public void trackSignUpEvent(boolean trustedTravelerEnabled) {
        try {
            // Trusted traveller takes precedence. Otherwise the method is read from the shared
            // customer profile, and a missing customer or missing partner info both fall back to
            // email.
            String signupType = "";
            if (trustedTravelerEnabled) {
                signupType = "trusted traveller";
            } else {
                Customer customer = CustomerProfileData.getInstance().getCustomer();
                if (customer != null && customer.getPartnerInfoList() != null) {
                    signupType = "amazon";
                } else
                    signupType = "email";
            }
            final Bundle bundle = new Bundle();
            bundle.putString("method", signupType); //String
            bundle.putString("page_type", FireBaseConstants.FAPageType.ACCOUNT.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("create_account", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackSignUpEvent()" , e);
        }

    }

    public void trackFASelectLocation(final LocationDetails location, String locationType, String clickAction) {
        try {
            final Bundle bundle = new Bundle();
            // An empty locationType derives the type from where the location was picked. For
            // example, a getLocationFrom of X gives X_pickup_drop_off_Recent, and no source gives
            // the bare suffix. A null locationType throws here, and the event is not sent.
            if (locationType.equalsIgnoreCase("")) {
                if (location.getLocationFrom() != null) {
                    bundle.putString("location_type", location.getLocationFrom() + "_pickup_drop_off_Recent");
                } else {
                    bundle.putString("location_type", "pickup_drop_off_Recent");
                }
            } else {
                bundle.putString("location_type", locationType);
            }
            bundle.putString("click_action", clickAction);

            // Name and address parts are added independently, so a location with no city still
            // reports its state and country.
            if (location.getName() != null)
                bundle.putString("location_address", location.getName());

            if (location.getAddress() != null && location.getAddress().getCity() != null)
                bundle.putString("location_city", location.getAddress().getCity());

            if (location.getAddress() != null && location.getAddress().getStateCode() != null)

                bundle.putString("location_state", location.getAddress().getStateCode());

            if (location.getAddress() != null && location.getAddress().getCountryCode() != null)
                bundle.putString("location_country", location.getAddress().getCountryCode());

            // Always reported against the location search page type, together with the caller's
            // click action.
            bundle.putString("page_type", FireBaseConstants.FAPageType.LOCATION_SEARCH.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("select_location_interaction", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFASelectLocation()" , e);
        }
    }

    public void trackFAViewSearchResult(final List<LocationDetails> mLocationList, String searchTerm) {
        // A null list sends nothing. An empty list still sends the event with search_results of 0,
        // and the count is always sent as a string, not a number.
        if (mLocationList != null) {
            try {
                final Bundle bundle = new Bundle();
                // search_term is left out when it is null or empty, so an unfiltered listing
                // carries only the result count.
                if (!TextUtils.isEmpty(searchTerm))
                    bundle.putString("search_term", searchTerm);
                bundle.putString("search_type", "location");
                bundle.putString("search_results", String.valueOf(mLocationList.size()));
                bundle.putString("page_type", FireBaseConstants.FAPageType.LOCATION_SEARCH.getValue());
                bundle.putString("login_status", AppUtil.getUserLoginStatus());
                FireBaseTracker.getInstance().trackEvent("view_search_results", bundle);
            } catch (Exception e) {
                LogUtil.e("TAG", "Exception Caught on trackFAViewSearchResult()" , e);
            }
        }
    }

    public void trackFirebaseSelectCategory(final VehicleData vehicleData, int index) {
        try {
            final Bundle bundle = new Bundle();
            // The category is added only when basic details carry a name. index_event is sent as
            // an int exactly as the caller passes it.
            if (vehicleData.getBasicDetails() != null && vehicleData.getBasicDetails().getCategoryName() != null) {
                bundle.putString("clp_category", vehicleData.getBasicDetails().getCategoryName());
            }
            bundle.putInt("index_event", index);
            bundle.putString("page_type", FireBaseConstants.FAPageType.PLP.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("clp_select_category", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFirebaseSelectCategory()" , e);
        }
    }

    /**
     * Joins the product codes of general products, then safety seats, with |, skipping items that
     * have no code. For example, codes A and B plus a seat C give A|B|C. Returns null when nothing
     * was appended, which callers use to leave out or replace the field.
     */
    private String getAddonsCode(List<ProductsDetails> generalProducts, List<ProductsDetails> safetySeats) {
        StringBuilder addons = new StringBuilder();
        try {
            if (generalProducts != null && !AppUtil.isEmpty(generalProducts)) {
                for (ProductsDetails addonsDetails : generalProducts) {
                    // The separator is written only once the builder holds text and the current
                    // item has a code. A code-less item between A and B therefore still yields
                    // A|B, not A||B.
                    if (!addons.toString().isEmpty() && addonsDetails.getProductCode() != null)
                        addons.append("|");
                    if (addonsDetails != null && addonsDetails.getProductCode() != null) {
                        addons.append(addonsDetails.getProductCode());
                    }
                }
            }
            if (safetySeats != null && !AppUtil.isEmpty(safetySeats)) {
                for (ProductsDetails addonsDetails : safetySeats) {
                    if (!addons.toString().isEmpty() && addonsDetails.getProductCode() != null)
                        addons.append("|");
                    if (addonsDetails != null && addonsDetails.getProductCode() != null) {
                        addons.append(addonsDetails.getProductCode());
                    }
                }
            }
            if (addons.toString().isEmpty())
                return null;
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on getAddonsCode()" , e);
        }

        // Reached either when codes were found or after an exception. In the exception case, the
        // codes joined before the failure are returned instead of null.
        return addons.toString();
    }

    /**
     * Joins each coverage code with |; for example, codes X and Y give X|Y. Returns null when
     * AppUtil.isEmpty reports the list empty or nothing was appended, so callers test for null
     * before adding a field.
     */
    public String getCoverageCode(List<CoveragesDetails> coveragesDetails) {
        StringBuilder coverage = new StringBuilder();
        try {
            if (!AppUtil.isEmpty(coveragesDetails)) {
                for (CoveragesDetails coveragesDetailsList : coveragesDetails) {
                    if (!coverage.toString().isEmpty())
                        coverage.append("|");
                    if (coveragesDetailsList != null) {
                        coverage.append(coveragesDetailsList.getCoveragesCode());
                    }

                }
            }
            if (coverage.toString().isEmpty())
                return null;
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on getCoverageCode()" , e);
        }

        return coverage.toString();
    }

    /**
     * Sums the parsed discount amounts of every general product, safety seat and coverage whose
     * savings flag is true. For example, a seat with 5.00 and a coverage with 2.50 give 7.5. Items
     * with a null or false flag add nothing. The catch sits outside all three loops, so an amount
     * that fails to parse ends the sum and the total so far is returned.
     */
    public double getAddonCoverageDiscount(List<ProductsDetails> generalProducts, List<ProductsDetails> safetySeats, List<CoveragesDetails> coveragesDetails) {
        double savingsAmount = 0.0;
        try {
            if (generalProducts != null && !AppUtil.isEmpty(generalProducts)) {
                for (ProductsDetails addonsDetails : generalProducts) {
                    if (addonsDetails != null) {
                        if (addonsDetails.isSavingsApplied() != null && addonsDetails.isSavingsApplied()) {
                            savingsAmount = savingsAmount + Double.parseDouble(addonsDetails.getDiscountAmount());
                        }
                    }
                }
            }
            if (safetySeats != null && !AppUtil.isEmpty(safetySeats)) {
                for (ProductsDetails addonsDetails : safetySeats) {
                    if (addonsDetails != null) {
                        if (addonsDetails.isSavingsApplied() != null && addonsDetails.isSavingsApplied()) {
                            savingsAmount = savingsAmount + Double.parseDouble(addonsDetails.getDiscountAmount());
                        }
                    }
                }
            }
            if (!AppUtil.isEmpty(coveragesDetails)) {
                for (CoveragesDetails coveragesDetailsList : coveragesDetails) {
                    if (coveragesDetailsList != null) {
                        if (coveragesDetailsList.isSavingsApplied() != null && coveragesDetailsList.isSavingsApplied()) {
                            savingsAmount = savingsAmount + Double.parseDouble(coveragesDetailsList.getDiscountAmount());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on getAddonCoverageDiscount()" , e);
        }

        return savingsAmount;
    }

    /**
     * Builds a transaction-style event from a reservation response, under the caller's event name
     * and page type, with one item bundle from getReservationProductItems. Totals are parsed into
     * doubles. A total that does not parse throws before the item bundle is built, so no event is
     * sent at all.
     */
    public void trackReservationTransactionEvent(ReservationResponseDetails reservationResponseDetails, String fbEvent, String pageType) {
        try {
            String reservationType = "";
            final Bundle bundle = new Bundle();
            if (reservationResponseDetails.getBasicDetails() != null && reservationResponseDetails.getBasicDetails().getConfirmationNumber() != null)
                bundle.putString("transaction_id", reservationResponseDetails.getBasicDetails().getConfirmationNumber());
            // affiliation is always sent as an empty string.
            bundle.putString("affiliation", ""); //String
            if (reservationResponseDetails.getBasicDetails() != null && reservationResponseDetails.getBasicDetails().getCurrencyCode() != null)
                bundle.putString("currency", reservationResponseDetails.getBasicDetails().getCurrencyCode());


            // value and tax are sent as doubles. coupon and discount_order below stay the raw
            // strings from the response.
            if (reservationResponseDetails.getRates() != null && reservationResponseDetails.getRates().getTotals() != null && reservationResponseDetails.getRates().getTotals().getReservationTotal() != null)
                bundle.putDouble("value", Double.parseDouble(reservationResponseDetails.getRates().getTotals().getReservationTotal()));


            if (reservationResponseDetails.getRates() != null && reservationResponseDetails.getRates().getTotals() != null && reservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal() != null)
                bundle.putDouble("tax", Double.parseDouble(reservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal()));

            if (reservationResponseDetails.getCoupon() != null && reservationResponseDetails.getCoupon().getCouponCode() != null)
                bundle.putString("coupon", reservationResponseDetails.getCoupon().getCouponCode());

            if (reservationResponseDetails.getPrepayInfo() != null && reservationResponseDetails.getPrepayInfo().getCardTypeCode() != null)
                bundle.putString("payment_type", reservationResponseDetails.getPrepayInfo().getCardTypeCode());

            // payment_option depends only on whether prepay info exists. payment_type above is
            // filled only when that prepay info also carries a card type code.
            String paymentOption = reservationResponseDetails.getPrepayInfo() != null ? "pay now" : "pay later";
            bundle.putString("payment_option", paymentOption);
            if (reservationResponseDetails.getDiscounts() != null && reservationResponseDetails.getDiscounts().getCouponDiscountAmount() != null)
                bundle.putString("discount_order", reservationResponseDetails.getDiscounts().getCouponDiscountAmount());

            // Trip type: round trip when the pickup and return codes are equal (case-sensitive),
            // one way when both exist and differ, and empty when either code is missing.
            if (reservationResponseDetails.getPickupLocation() != null && reservationResponseDetails.getPickupLocation().getCode() != null
                    && reservationResponseDetails.getReturnLocation() != null && reservationResponseDetails.getReturnLocation().getCode() != null) {
                boolean isRoundTrip = reservationResponseDetails.getPickupLocation().getCode().equals(reservationResponseDetails.getReturnLocation().getCode());
                reservationType = isRoundTrip ? "round trip" : "one way";
            } else
                reservationType = "";

            bundle.putString("rental_location_type", reservationType);
            bundle.putString("page_type", pageType);
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            // discount_number is the discount code, which is separate from the coupon code sent as
            // coupon.
            if (reservationResponseDetails.getDiscounts() != null && reservationResponseDetails.getDiscounts().getDiscountCode() != null)
                bundle.putString("discount_number", reservationResponseDetails.getDiscounts().getDiscountCode());
            // The item bundle is sent as a one-element Parcelable array, so the event always
            // carries exactly one item, the reserved vehicle.
            Bundle itemsBundle = getReservationProductItems(reservationResponseDetails); //here put all items
            bundle.putParcelableArray("items", new Parcelable[]{itemsBundle});
            FireBaseTracker.getInstance().trackEvent(fbEvent, bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackReservationTransactionEvent()" , e);
        }

    }

    /**
     * Builds the single item bundle describing a reservation's vehicle, rental length,
     * protections, add-ons and savings. Fields are added in order and one catch wraps them all. An
     * exception, such as null basic details or a non-numeric day count, returns the bundle holding
     * only the fields added before it.
     */
    public Bundle getReservationProductItems(ReservationResponseDetails reservationResponseDetails) {
        Bundle items = new Bundle();
        try {
            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getBasicDetails() != null && reservationResponseDetails.getVehicle().getBasicDetails().getClassCode() != null)
                items.putString("item_id", reservationResponseDetails.getVehicle().getBasicDetails().getClassCode());

            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getBasicDetails() != null && reservationResponseDetails.getVehicle().getBasicDetails().getName() != null)
                items.putString("item_name", reservationResponseDetails.getVehicle().getBasicDetails().getName());


            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getBasicDetails() != null && reservationResponseDetails.getVehicle().getBasicDetails().getClassName() != null)
                items.putString("item_category", reservationResponseDetails.getVehicle().getBasicDetails().getClassName());
            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getBasicDetails() != null && reservationResponseDetails.getVehicle().getBasicDetails().getVehicleClassCode() != null)
                items.putString("item_category2", reservationResponseDetails.getVehicle().getBasicDetails().getVehicleClassCode());
            // item_category3 repeats the vehicle name already sent as item_name.
            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getBasicDetails() != null && reservationResponseDetails.getVehicle().getBasicDetails().getName() != null)
                items.putString("item_category3", reservationResponseDetails.getVehicle().getBasicDetails().getName());

            // The variant comes from the vehicle features, not the basic details, so it can be
            // missing while the rest is present.
            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getFeatures() != null && reservationResponseDetails.getVehicle().getFeatures().getFeaturesType() != null)
                items.putString("item_variant", reservationResponseDetails.getVehicle().getFeatures().getFeaturesType());

            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getBasicDetails() != null && reservationResponseDetails.getVehicle().getBasicDetails().getMake() != null)
                items.putString("item_brand", reservationResponseDetails.getVehicle().getBasicDetails().getMake());

            // price is the car rate total, not the reservation total that the outer bundle sends
            // as value.
            if (reservationResponseDetails.getRates() != null && reservationResponseDetails.getRates().getTotals() != null && reservationResponseDetails.getRates().getTotals().getCarRateTotal() != null)
                items.putDouble("price", Double.parseDouble(reservationResponseDetails.getRates().getTotals().getCarRateTotal()));


            if (reservationResponseDetails.getProducts() != null && reservationResponseDetails.getProducts().getGeneralProducts() != null) {
                for (int products = 0; products < reservationResponseDetails.getProducts().getGeneralProducts().size(); products++) {
                    items.putLong("quantity", Long.parseLong(reservationResponseDetails.getProducts().getGeneralProducts().get(products).getQuantity()));
                }
            }

            // index and the list id and name are constants, because this bundle always describes
            // the one vehicle in the reservation.
            items.putLong("index", 1); // int
            items.putString("item_list_id", "vehicle_type");
            items.putString("item_list_name", "Vehicle Type");

            if (reservationResponseDetails.getCoupon() != null && reservationResponseDetails.getCoupon().getCouponCode() != null)
                items.putString("coupon", reservationResponseDetails.getCoupon().getCouponCode());

            if (reservationResponseDetails.getDiscounts() != null && reservationResponseDetails.getDiscounts().getCouponDiscountAmount() != null)
                items.putDouble("discount", Double.parseDouble(reservationResponseDetails.getDiscounts().getCouponDiscountAmount()));

            String days = "";
            String hours = "";
            String date = "";
            String reservationDuration = "";
            // Duration text: a day count of 1 or less takes the singular day resource, larger
            // counts the plural. Hours follow the comma resource only when present. For 3 days and
            // 2 hours, the text is 3, the plural day text, the comma text, 2 and the plural hour
            // text, joined with no extra spaces. Basic details must hold a numeric day count, or
            // the parse throws and every field below is left out.
            if(Integer.parseInt(reservationResponseDetails.getBasicDetails().getReservationDays()) <=1){
                days=mContext.getString(R.string.txt_day);
            }else{
                days=mContext.getString(R.string.txt_days);
            }

            if (!TextUtils.isEmpty(reservationResponseDetails.getBasicDetails().getReservationHours())) {
                if(Integer.parseInt(reservationResponseDetails.getBasicDetails().getReservationHours()) <=1){
                  hours=mContext.getString(R.string.txt_hour);
                }else{
                    hours=mContext.getString(R.string.txt_hours);
                }
                date = reservationResponseDetails.getBasicDetails().getReservationDays() + days + mContext.getString(R.string.txt_comma_space) + reservationResponseDetails.getBasicDetails().getReservationHours() + hours;
            } else {
                date = reservationResponseDetails.getBasicDetails().getReservationDays() + days;

            }
            reservationDuration = date;
            items.putString("item_reservation_duration", reservationDuration);

            // Miles per gallon is passed through as the raw string, not parsed.
            if (reservationResponseDetails.getVehicle() != null && reservationResponseDetails.getVehicle().getFeatures() != null && reservationResponseDetails.getVehicle().getFeatures().getMilesPerGallon() != null)
                items.putString("item_mpg", reservationResponseDetails.getVehicle().getFeatures().getMilesPerGallon());

            // item_discount_package combines add-on and coverage codes. Add-ons A|B plus coverages
            // X give A|B|X. Add-ons are kept alone when no coverage code is found, and coverage
            // codes stand alone when there are no add-ons. It is computed only when coverages
            // exist, so add-ons without a coverage list send no package.
            String addons =null;
            if (reservationResponseDetails.getProducts() != null)
                addons = getAddonsCode(reservationResponseDetails.getProducts().getGeneralProducts(), reservationResponseDetails.getProducts().getSafetySeats());
           String coverageResponseList =null;
            if(reservationResponseDetails.getCoverages() !=null) {
                if (!TextUtils.isEmpty(addons)) {
                    String coverageCodes = getCoverageCode(reservationResponseDetails.getCoverages());
                    coverageResponseList = coverageCodes != null ? addons + "|" + coverageCodes : addons;
                } else {
                    coverageResponseList = getCoverageCode(reservationResponseDetails.getCoverages());
                }
            }
            if(!TextUtils.isEmpty(coverageResponseList))
            items.putString("item_discount_package", coverageResponseList);

            // Sent on every pass that gets this far, as the empty string when no discount total
            // exists.
            String packageValue = "";

            if (reservationResponseDetails.getRates() != null && reservationResponseDetails.getRates().getTotals() != null && reservationResponseDetails.getRates().getTotals().getDiscountTotal() != null) {
                packageValue = reservationResponseDetails.getRates().getTotals().getDiscountTotal();
            }
            items.putString("item_discount_package_value", packageValue);


            //Items Coverage Info
            String coverageResponse = "";
            // Coverage codes alone. This is the same string that may already form part of
            // item_discount_package above.
            coverageResponse = getCoverageCode(reservationResponseDetails.getCoverages());
            if (coverageResponse != null)
                items.putString("item_protections_selected", coverageResponse);

            // Protection and add-on values are sent as the raw total strings, unlike price, which
            // is parsed.
            if (reservationResponseDetails.getRates() != null && reservationResponseDetails.getRates().getTotals() != null && reservationResponseDetails.getRates().getTotals().getCoveragesTotal() != null)
                items.putString("item_protections_value", reservationResponseDetails.getRates().getTotals().getCoveragesTotal());

            //Items Addon information
            if (reservationResponseDetails.getProducts() != null)
                items.putString("item_addons_selected", getAddonsCode(reservationResponseDetails.getProducts().getGeneralProducts(), reservationResponseDetails.getProducts().getSafetySeats()));

            if (reservationResponseDetails.getRates() != null && reservationResponseDetails.getRates().getTotals() != null && reservationResponseDetails.getRates().getTotals().getProductsTotal() != null)
                items.putString("item_addons_value", reservationResponseDetails.getRates().getTotals().getProductsTotal());

            // With no products object, only coverage savings are counted, by passing null for both
            // product lists, which getAddonCoverageDiscount skips.
            double addonAmount = 0.0;
            if (reservationResponseDetails.getProducts() == null) {
                addonAmount = getAddonCoverageDiscount(null, null, reservationResponseDetails.getCoverages());
            } else {
                addonAmount = getAddonCoverageDiscount(reservationResponseDetails.getProducts().getGeneralProducts(), reservationResponseDetails.getProducts().getSafetySeats(), reservationResponseDetails.getCoverages());
            }
            items.putDouble("item_savings_applied", addonAmount);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackRequestReservationEvent()" , e);
        }
        return items;

    }

    /**
     * Same event shape as trackReservationTransactionEvent, but built from in-progress
     * ReservationData before any confirmation exists. There is therefore no transaction_id, tax or
     * payment_type.
     */
    public void trackRequestReservationEvent(ReservationData reservationData, String fbEvent, String pageType) {
        try {
            final Bundle bundle = new Bundle();
            if (reservationData.getCurrencyCode() != null) {
                bundle.putString("currency", reservationData.getCurrencyCode());
            }
            String reservationType = "";
            if (reservationData.getPickUpLocation() != null && reservationData.getPickUpLocation().getCode() != null
                    && reservationData.getReturnLocation() != null && reservationData.getReturnLocation().getCode() != null) {
                boolean isRoundTrip = reservationData.getPickUpLocation().getCode().equals(reservationData.getReturnLocation().getCode());
                reservationType = isRoundTrip ? "round trip" : "one way";
            } else
                reservationType = "";


            bundle.putString("rental_location_type", reservationType);
            bundle.putString("page_type", pageType);
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            String paymentOption = "";
            // value is the parsed reservation total. A total that does not parse throws here, and
            // the event is not sent.
            if (reservationData.getTotalDetails() != null && reservationData.getTotalDetails().getReservationTotal() != null) {
                bundle.putDouble("value", Double.parseDouble(reservationData.getTotalDetails().getReservationTotal()));
            }
            paymentOption = reservationData.getPrepayInfo() != null ? "pay now" : "pay later";
            bundle.putString("payment_option", paymentOption);


            // For add_to_cart (compared case-insensitively), the coupon and discount fields are
            // left out. Every other event name includes whichever of them are present.
            if (!fbEvent.equalsIgnoreCase("add_to_cart")) {
                if (reservationData.getCouponCode() != null) {
                    bundle.putString("coupon", reservationData.getCouponCode());
                }

                if (reservationData.getCouponDiscountAmount() != null) {
                    bundle.putString("discount_order", reservationData.getCouponDiscountAmount());
                }
                if (reservationData.getDiscountCouponCode() != null) {
                    bundle.putString("discount_number", reservationData.getDiscountCouponCode());
                }
            }

            // The cast holds because getRequestReservationProductItems always returns the Bundle
            // it creates, even after an internal exception.
            Bundle itemsBundle = (Bundle) getRequestReservationProductItems(reservationData); //here put all items
            bundle.putParcelableArray("items", new Parcelable[]{itemsBundle});
            FireBaseTracker.getInstance().trackEvent(fbEvent, bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackRequestReservationEvent()" , e);
        }
    }

    /**
     * ReservationData counterpart of getReservationProductItems, using the same keys. The
     * differences: the day count is checked for null before parsing, item_addons_value is sent
     * empty when missing, and item_discount_package_value is left out when missing. It is declared
     * as Parcelable but always built as a Bundle.
     */
    private Parcelable getRequestReservationProductItems(ReservationData reservationData) {
        Bundle items = new Bundle();

        try {
            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && reservationData.getVehicle().getBasicDetails().getClassCode() != null)
                items.putString("item_id", reservationData.getVehicle().getBasicDetails().getClassCode());

            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && reservationData.getVehicle().getBasicDetails().getName() != null)
                items.putString("item_name", reservationData.getVehicle().getBasicDetails().getName());


            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && reservationData.getVehicle().getBasicDetails().getClassName() != null)
                items.putString("item_category", reservationData.getVehicle().getBasicDetails().getClassName());
            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && reservationData.getVehicle().getBasicDetails().getVehicleClassCode() != null)
                items.putString("item_category2", reservationData.getVehicle().getBasicDetails().getVehicleClassCode());
            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && reservationData.getVehicle().getBasicDetails().getName() != null)
                items.putString("item_category3", reservationData.getVehicle().getBasicDetails().getName());


            if (reservationData.getVehicle() != null && reservationData.getVehicle().getFeatures() != null && reservationData.getVehicle().getFeatures().getFeaturesType() != null)
                items.putString("item_variant", reservationData.getVehicle().getFeatures().getFeaturesType());

            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && reservationData.getVehicle().getBasicDetails().getMake() != null)
                items.putString("item_brand", reservationData.getVehicle().getBasicDetails().getMake());

            // price is the car rate total, parsed to a double. A non-numeric value stops the
            // bundle here.
            if (reservationData.getTotalDetails() != null && reservationData.getTotalDetails().getCarRateTotal() != null)
                items.putDouble("price", Double.parseDouble(reservationData.getTotalDetails().getCarRateTotal()));


            if (reservationData.getGeneralProducts() != null) {
                for (int products = 0; products < reservationData.getGeneralProducts().size(); products++) {
                    items.putLong("quantity", Long.parseLong(reservationData.getGeneralProducts().get(products).getQuantity()));
                }
            }

            items.putLong("index", 1); // int
            items.putString("item_list_id", "vehicle_type");
            items.putString("item_list_name", "Vehicle Type");


            // Duration is added only when a day count exists. A non-numeric day or hour value
            // still throws, which leaves out mpg, packages, protections, add-ons and savings.
            if (reservationData.getReservationDays() != null) {

                String days = "";
                String hours = "";
                String date = "";
                String reservationDuration = "";
                if(Integer.parseInt(reservationData.getReservationDays()) <=1){
                    days=mContext.getString(R.string.txt_day);
                }else{
                    days=mContext.getString(R.string.txt_days);
                }

                if (!TextUtils.isEmpty(reservationData.getReservationHours())) {
                    if(Integer.parseInt(reservationData.getReservationHours()) <=1){
                        hours=mContext.getString(R.string.txt_hour);
                    }else{
                        hours=mContext.getString(R.string.txt_hours);
                    }
                    date = reservationData.getReservationDays() + days + mContext.getString(R.string.txt_comma_space) + reservationData.getReservationHours() + hours;
                } else {
                    date = reservationData.getReservationDays() + days;

                }
                reservationDuration = date;
                items.putString("item_reservation_duration", reservationDuration);
            }
            if (reservationData.getVehicle() != null && reservationData.getVehicle().getFeatures() != null && reservationData.getVehicle().getFeatures().getMilesPerGallon() != null)
                items.putString("item_mpg", reservationData.getVehicle().getFeatures().getMilesPerGallon());

            // Add-on codes for the package. getAddonsCode runs again on the same lists for
            // item_addons_selected, so both fields agree.
            String discountPackageCode = getAddonsCode(reservationData.getGeneralProducts(), reservationData.getSafetySeats());
            String coverageResponseList =null;
            // Same combination rule as getReservationProductItems: add-ons first, then coverage
            // codes after a |, and nothing when no coverage list exists.
            if(reservationData.getSelectedCoverages() !=null) {
                if (!TextUtils.isEmpty(discountPackageCode)) {
                    String coverageCodes = getCoverageCode(reservationData.getSelectedCoverages());
                    coverageResponseList = coverageCodes != null ? discountPackageCode + "|" + coverageCodes : discountPackageCode;
                } else {
                    coverageResponseList = getCoverageCode(reservationData.getSelectedCoverages());
                }

            }
            if(!TextUtils.isEmpty(coverageResponseList))
                items.putString("item_discount_package", coverageResponseList);

            if (reservationData.getTotalDetails() != null && reservationData.getTotalDetails().getDiscountTotal() != null)
                items.putString("item_discount_package_value", reservationData.getTotalDetails().getDiscountTotal());


            //Items Coverage Info
            String coverageResponse = "";
            coverageResponse = getCoverageCode(reservationData.getSelectedCoverages());
            if (coverageResponse != null)
                items.putString("item_protections_selected", coverageResponse);

            if (reservationData.getTotalDetails() != null && reservationData.getTotalDetails().getCoveragesTotal() != null)
                items.putString("item_protections_value", reservationData.getTotalDetails().getCoveragesTotal());

            //Items Addon information
            items.putString("item_addons_selected", getAddonsCode(reservationData.getGeneralProducts(), reservationData.getSafetySeats()));

            // Unlike the other optional totals, item_addons_value is always present, as the empty
            // string when no products total exists.
            if (reservationData.getTotalDetails() != null && reservationData.getTotalDetails().getProductsTotal() != null)
                items.putString("item_addons_value", reservationData.getTotalDetails().getProductsTotal());
            else
                items.putString("item_addons_value", "");


            double addonAmount = 0.0;
            // Savings over the selected products, seats and coverages. The result is 0.0 when none
            // has savings applied.
            addonAmount = getAddonCoverageDiscount(reservationData.getGeneralProducts(), reservationData.getSafetySeats(), reservationData.getSelectedCoverages());
            items.putDouble("item_savings_applied", addonAmount);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on getRequestReservationProductItems()" , e);
        }
        return items;
    }

    /**
     * Event for viewing or choosing vehicle categories, reusing the request item builder. When the
     * reservation has no currency, it falls back to the first regular vehicle's currency. An empty
     * regular vehicle list throws on get(0), and the event is dropped.
     */
    public void trackRequestCarCategoryEvent(ReservationData reservationData, String fbEvent, String pageType) {
        try {
            final Bundle bundle = new Bundle();
            if (reservationData.getCurrencyCode() != null) {
                bundle.putString("currency", reservationData.getCurrencyCode());
            } else if (reservationData.getVehicleData() != null && reservationData.getVehicleData().getRegularVehicles() != null && !TextUtils.isEmpty(reservationData.getVehicleData().getRegularVehicles().get(0).getCurrencyCode())) {
                bundle.putString("currency", reservationData.getVehicleData().getRegularVehicles().get(0).getCurrencyCode());
            }
            String reservationType = "";
            if (reservationData.getPickUpLocation() != null && reservationData.getPickUpLocation().getCode() != null
                    && reservationData.getReturnLocation() != null && reservationData.getReturnLocation().getCode() != null) {
                boolean isRoundTrip = reservationData.getPickUpLocation().getCode().equals(reservationData.getReturnLocation().getCode());
                reservationType = isRoundTrip ? "round trip" : "one way";
            } else
                reservationType = "";


            bundle.putString("rental_location_type", reservationType);
            bundle.putString("page_type", pageType);
            bundle.putString("login_status", AppUtil.getUserLoginStatus());

            // view_item_list (compared case-insensitively) carries no payment_option. Other event
            // names get pay now or pay later, depending on whether prepay info exists.
            if (!fbEvent.equalsIgnoreCase("view_item_list")) {
                String paymentOption = "";
                paymentOption = reservationData.getPrepayInfo() != null ? "pay now" : "pay later";
                bundle.putString("payment_option", paymentOption);
            }


            Bundle itemsBundle = (Bundle) getRequestReservationProductItems(reservationData); //here put all items
            bundle.putParcelableArray("items", new Parcelable[]{itemsBundle});
            FireBaseTracker.getInstance().trackEvent(fbEvent, bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackRequestCarCategoryEvent()" , e);
        }
    }

    /**
     * Carries only the page type and login status, with no reservation details.
     */
    public void trackFirebaseStartReservation(String pageType) {
        try {
            final Bundle bundle = new Bundle();

            bundle.putString("page_type", pageType);
            bundle.putString("login_status", AppUtil.getUserLoginStatus());

            FireBaseTracker.getInstance().trackEvent("start_reservation", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFirebaseStartReservation()" , e);
        }
    }

    /**
     * Reports one add-on product as the only item of the caller's event. The trip type, payment
     * option and discount number go on the outer bundle. fbItemName must not be null, because its
     * lower-cased form becomes item_list_id; for example, Add Ons gives add ons.
     */
    public void trackViewItemEventAddons(ProductsDetails productsDetails, ReservationData reservationData, String fbEvent, String pageType, String fbItemName) {
        try {
            final Bundle bundle = new Bundle();

            String reservationType = "";
            if (reservationData.getPickUpLocation() != null && reservationData.getPickUpLocation().getCode() != null
                    && reservationData.getReturnLocation() != null && reservationData.getReturnLocation().getCode() != null) {
                boolean isRoundTrip = reservationData.getPickUpLocation().getCode().equals(reservationData.getReturnLocation().getCode());
                reservationType = isRoundTrip ? "round trip" : "one way";
            } else
                reservationType = "";


            bundle.putString("rental_location_type", reservationType);
            bundle.putString("page_type", pageType);
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            String paymentOption = "";
            paymentOption = reservationData.getPrepayInfo() != null ? "pay now" : "pay later";
            bundle.putString("payment_option", paymentOption);

            if (reservationData.getDiscountCouponCode() != null) {
                bundle.putString("discount_number", reservationData.getDiscountCouponCode());
            }


            Bundle productItems = new Bundle();
            if (productsDetails != null && productsDetails.getProductCode() != null)
                productItems.putString("item_id", productsDetails.getProductCode());

            if (productsDetails != null && productsDetails.getProductName() != null)
                productItems.putString("item_name", productsDetails.getProductName());


            if (productsDetails != null && productsDetails.getProductType() != null)
                productItems.putString("item_category", productsDetails.getProductType());
            // item_category2 is present only when the product reports a per-day fee, and absent
            // otherwise.
            if (productsDetails != null && productsDetails.isPerDayFeeApplicable()) {
                productItems.putString("item_category2", "price_per_day_applicable");
            }

            productItems.putString("item_list_id", fbItemName.toLowerCase());
            productItems.putString("item_list_name", fbItemName);

            // quantity is parsed to a long. A non-numeric quantity throws, and the event is not
            // sent.
            if (productsDetails != null && productsDetails.getQuantity() != null)
                productItems.putLong("quantity", Long.parseLong(productsDetails.getQuantity()));

            // Duration uses the same singular and plural rules as the reservation item builders,
            // and only when a day count exists.
            if (reservationData.getReservationDays() != null) {
                String days = "";
                String hours = "";
                String date = "";
                String reservationDuration = "";
                if(Integer.parseInt(reservationData.getReservationDays()) <=1){
                    days=mContext.getString(R.string.txt_day);
                }else{
                    days=mContext.getString(R.string.txt_days);
                }
                if (!TextUtils.isEmpty(reservationData.getReservationHours())) {
                    if(Integer.parseInt(reservationData.getReservationHours()) <=1){
                        hours=mContext.getString(R.string.txt_hour);
                    }else{
                        hours=mContext.getString(R.string.txt_hours);
                    }
                    date = reservationData.getReservationDays() + days + mContext.getString(R.string.txt_comma_space) + reservationData.getReservationHours() + hours;
                } else {
                    date = reservationData.getReservationDays() + days;

                }
                reservationDuration = date;
                productItems.putString("item_reservation_duration", reservationDuration);
            }


            productItems.putLong("index", 1);
            // price is the product's price for the whole rental, parsed to a double.
            if (productsDetails != null && productsDetails.getProductPriceForEntireRental() != null)
                productItems.putDouble("price", Double.parseDouble(productsDetails.getProductPriceForEntireRental()));

            if (productsDetails != null && productsDetails.getCurrency() != null)
                productItems.putString("currency", productsDetails.getCurrency());

            bundle.putParcelableArray("items", new Parcelable[]{productItems});

            FireBaseTracker.getInstance().trackEvent(fbEvent, bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackViewItemEventAddons()" , e);
        }
    }

    /**
     * Coverage counterpart of trackViewItemEventAddons. Item fields come from the coverage, and
     * fbItemName must not be null for the same lower-casing reason.
     */
    public void trackViewItemEventCoverage(CoveragesDetails coveragesDetails, ReservationData reservationData, String fbEvent, String pageType, String fbItemName) {
        try {
            final Bundle bundle = new Bundle();

            String reservationType = "";
            if (reservationData.getPickUpLocation() != null && reservationData.getPickUpLocation().getCode() != null
                    && reservationData.getReturnLocation() != null && reservationData.getReturnLocation().getCode() != null) {
                boolean isRoundTrip = reservationData.getPickUpLocation().getCode().equals(reservationData.getReturnLocation().getCode());
                reservationType = isRoundTrip ? "round trip" : "one way";
            } else
                reservationType = "";


            bundle.putString("rental_location_type", reservationType);
            bundle.putString("page_type", pageType);
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            String paymentOption = "";
            paymentOption = reservationData.getPrepayInfo() != null ? "pay now" : "pay later";
            bundle.putString("payment_option", paymentOption);

            if (reservationData.getDiscountCouponCode() != null) {
                bundle.putString("discount_number", reservationData.getDiscountCouponCode());
            }

            Bundle productItems = new Bundle();
            if (coveragesDetails != null && coveragesDetails.getCoveragesCode() != null)
                productItems.putString("item_id", coveragesDetails.getCoveragesCode());

            if (coveragesDetails != null && coveragesDetails.getCoveragesName() != null)
                productItems.putString("item_name", coveragesDetails.getCoveragesName());


            if (coveragesDetails != null && coveragesDetails.getCoveragesLabel() != null)
                productItems.putString("item_category", coveragesDetails.getCoveragesLabel());

            if (coveragesDetails != null && coveragesDetails.getPerDayFeeApplicable() != null) {
                productItems.putString("item_category2", "price_per_day_applicable");
            }


            productItems.putString("item_list_id", fbItemName.toLowerCase());
            productItems.putString("item_list_name", fbItemName);

            // Quantity is fixed at 1 for coverages, unlike add-ons, whose quantity is parsed from
            // the product.
            productItems.putLong("quantity", 1);

            if (reservationData.getReservationDays() != null) {
                String days = "";
                String hours = "";
                String date = "";
                String reservationDuration = "";
                if(Integer.parseInt(reservationData.getReservationDays()) <=1){
                    days=mContext.getString(R.string.txt_day);
                }else{
                    days=mContext.getString(R.string.txt_days);
                }
                if (!TextUtils.isEmpty(reservationData.getReservationHours())) {
                    if(Integer.parseInt(reservationData.getReservationHours()) <=1){
                        hours=mContext.getString(R.string.txt_hour);
                    }else{
                        hours=mContext.getString(R.string.txt_hours);
                    }
                    date = reservationData.getReservationDays() + days + mContext.getString(R.string.txt_comma_space) + reservationData.getReservationHours() + hours;
                } else {
                    date = reservationData.getReservationDays() + days;

                }
                reservationDuration = date;
                productItems.putString("item_reservation_duration", reservationDuration);
            }


            productItems.putLong("index", 1);
            // price is the coverage price for the whole rental, parsed to a double. A non-numeric
            // value drops the event.
            if (coveragesDetails != null && coveragesDetails.getCoveragesPriceForEntireRental() != null)
                productItems.putDouble("price", Double.parseDouble(coveragesDetails.getCoveragesPriceForEntireRental()));

            if (coveragesDetails != null && coveragesDetails.getCoveragesCurrency() != null)
                productItems.putString("currency", coveragesDetails.getCoveragesCurrency());

            bundle.putParcelableArray("items", new Parcelable[]{productItems});

            FireBaseTracker.getInstance().trackEvent(fbEvent, bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackViewItemEventCoverage()" , e);
        }
    }

    /**
     * Always reported against the rentals page type, with the caller's click action.
     */
    public void trackFAMyRentalInteraction(String clickAction) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("click_action", clickAction);
            bundle.putString("page_type", FireBaseConstants.FAPageType.RENTALS.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("my_rental_interaction", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFAMyRentalInteraction()" , e);
        }
    }

    /**
     * Reports a handled error. is_error_fatal is always false and page_type is always empty. The
     * technical message and error type come from responseInfo when present, so a null responseInfo
     * still sends the friendly message.
     */
    public void trackFireBaseErrorEvent(ResponseInfo responseInfo, String friendlyMessage) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("is_error_fatal", false);

            bundle.putString("error_msg_friendly", friendlyMessage);
            if (responseInfo != null && responseInfo.getErrorMessage() != null) {
                bundle.putString("error_msg_tech", responseInfo.getErrorMessage());
            }
            if (responseInfo != null && responseInfo.getErrorType() != null) {
                bundle.putString("error_type", responseInfo.getErrorType());
            }

            bundle.putString("page_type", "");
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("error_occurred", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackFireBaseErrorEvent()" , e);
        }
    }

    /**
     * Static, so it reaches the tracker through getInstance. It compares the reservation before
     * the change (response) with the one nested in modifyReservationDetails. For each aspect that
     * differs, it appends a label, an enum name, and old and new values joined by " | ". The order
     * is pickup location, car class, car name, add-ons, coverages. A null anywhere along these
     * chains throws, and the event is not sent.
     */
    public static void trackModifyReservationFA(ReservationResponseDetails modifyReservationDetails, ReservationResponseDetails response, String carPrice) {

        try {
            String productName = "";
            String modifyType = "";
            String oldSelection = "";
            String newSelection = "";


            ReservationResponseDetails reservationResponseDetails = modifyReservationDetails.getReservationDetails();
            List<String> coveragesListBefore = new ArrayList<>();
            List<String> coveragesListAfter = new ArrayList<>();
            List<String> addonsBefore = new ArrayList<>();
            List<String> addonsAfter = new ArrayList<>();
            // Pickup codes are compared case-insensitively, so codes that differ only in case do
            // not count as a change.
            boolean isPickUp_location = response.getPickupLocation().getCode().equalsIgnoreCase(reservationResponseDetails.getPickupLocation().getCode());
            if (!isPickUp_location) {
                modifyType = FireBaseConstants.ModifyFlowEnum.PickupLocation.getValue();
                productName = FireBaseConstants.ModifyFlowEnum.PickupLocation.name();
                oldSelection = response.getPickupLocation().getCode();
                newSelection = reservationResponseDetails.getPickupLocation().getCode();
            }

            boolean isCarClass = response.getVehicle().getBasicDetails().getClassCode().equalsIgnoreCase(reservationResponseDetails.getVehicle().getBasicDetails().getClassCode());
            if (!isCarClass) {
                // The first differing aspect sets the strings directly, and later ones append. For
                // example, a new pickup and a new class give a modify_type of the pickup value,
                // then " | ", then the class value.
                if (!TextUtils.isEmpty(modifyType)) {
                    modifyType = modifyType.concat(" | " + FireBaseConstants.ModifyFlowEnum.CarClass.getValue());
                    productName = productName.concat(" | " + FireBaseConstants.ModifyFlowEnum.CarClass.name());
                    oldSelection = oldSelection.concat(" | " + response.getVehicle().getBasicDetails().getClassCode());
                    newSelection = newSelection.concat(" | " + reservationResponseDetails.getVehicle().getBasicDetails().getClassCode());
                } else {
                    modifyType = FireBaseConstants.ModifyFlowEnum.CarClass.getValue();
                    productName = FireBaseConstants.ModifyFlowEnum.CarClass.name();
                    oldSelection = response.getVehicle().getBasicDetails().getClassCode();
                    newSelection = reservationResponseDetails.getVehicle().getBasicDetails().getClassCode();
                }
            }
            // Car name is compared separately from class, so a new model in the same class still
            // counts as a change.
            boolean isCarType = response.getVehicle().getBasicDetails().getName().equalsIgnoreCase(reservationResponseDetails.getVehicle().getBasicDetails().getName());
            if (!isCarType) {
                if (!TextUtils.isEmpty(modifyType)) {
                    modifyType = modifyType.concat(" | " + FireBaseConstants.ModifyFlowEnum.CarType.getValue());
                    productName = productName.concat(" | " + FireBaseConstants.ModifyFlowEnum.CarType.name());
                    oldSelection = oldSelection.concat(" | " + response.getVehicle().getBasicDetails().getName());
                    newSelection = newSelection.concat(" | " + reservationResponseDetails.getVehicle().getBasicDetails().getName());
                } else {
                    modifyType = FireBaseConstants.ModifyFlowEnum.CarType.getValue();
                    productName = FireBaseConstants.ModifyFlowEnum.CarType.name();
                    oldSelection = response.getVehicle().getBasicDetails().getName();
                    newSelection = reservationResponseDetails.getVehicle().getBasicDetails().getName();
                }
            }

            // Add-on codes are collected general products first, then safety seats, on both sides,
            // so the two lists are built in the same order.
            if (response.getProducts() != null && !UIUtil.isEmptyList(response.getProducts().getGeneralProducts())) {
                for (ProductsDetails productsDetails : response.getProducts().getGeneralProducts()) {
                    addonsBefore.add(productsDetails.getProductCode());
                }
            }
            if (reservationResponseDetails.getProducts() != null && !UIUtil.isEmptyList(reservationResponseDetails.getProducts().getGeneralProducts())) {
                for (ProductsDetails productsDetails : reservationResponseDetails.getProducts().getGeneralProducts()) {
                    addonsAfter.add(productsDetails.getProductCode());
                }
            }


            if (response.getProducts() != null && !UIUtil.isEmptyList(response.getProducts().getSafetySeats())) {
                for (ProductsDetails productsDetails : response.getProducts().getSafetySeats()) {
                    addonsBefore.add(productsDetails.getProductCode());
                }
            }
            if (reservationResponseDetails.getProducts() != null && !UIUtil.isEmptyList(reservationResponseDetails.getProducts().getSafetySeats())) {
                for (ProductsDetails productsDetails : reservationResponseDetails.getProducts().getSafetySeats()) {
                    addonsAfter.add(productsDetails.getProductCode());
                }
            }

            if (!UIUtil.isEmptyList(response.getCoverages())) {
                for (CoveragesDetails coveragesDetails : response.getCoverages()) {
                    coveragesListBefore.add(coveragesDetails.getCoveragesCode());
                }
            }
            if (!UIUtil.isEmptyList(reservationResponseDetails.getCoverages())) {
                for (CoveragesDetails coveragesDetails : reservationResponseDetails.getCoverages()) {
                    coveragesListAfter.add(coveragesDetails.getCoveragesCode());
                }
            }
            // List.equals checks order and duplicates, so the same codes in a different order
            // count as an add-on change. The lists are written in bracketed toString form; for
            // example, [A, B].
            boolean isAddons = addonsBefore.equals(addonsAfter);
            if (!isAddons) {
                if (!TextUtils.isEmpty(modifyType)) {
                    modifyType = modifyType.concat(" | " + FireBaseConstants.ModifyFlowEnum.Addons.getValue());
                    productName = productName.concat(" | " + FireBaseConstants.ModifyFlowEnum.Addons.name());
                    oldSelection = oldSelection.concat(" | " + addonsBefore);
                    newSelection = newSelection.concat(" | " + addonsAfter);
                    LogUtil.d("TAG", "TAG  FA-GA4 AddonsBefore Array : "+addonsBefore);
                    LogUtil.d("TAG", "TAG  FA-GA4 AddonsAfter Array : "+addonsAfter);
                } else {
                    modifyType = FireBaseConstants.ModifyFlowEnum.Addons.getValue();
                    productName = FireBaseConstants.ModifyFlowEnum.Addons.name();
                    oldSelection = addonsBefore.toString();
                    newSelection = addonsAfter.toString();
                }
            }
            // Coverage codes are compared the same way as add-ons, in list order.
            boolean isCoverage = coveragesListBefore.equals(coveragesListAfter);
            if (!isCoverage) {
                if (!TextUtils.isEmpty(modifyType)) {
                    modifyType = modifyType.concat(" | " + FireBaseConstants.ModifyFlowEnum.ProtectionAndCoverages.getValue());
                    productName = productName.concat(" | " + FireBaseConstants.ModifyFlowEnum.ProtectionAndCoverages.name());
                    oldSelection = oldSelection.concat(" | " + coveragesListBefore);
                    newSelection = newSelection.concat(" | " + coveragesListAfter);
                } else {
                    modifyType = FireBaseConstants.ModifyFlowEnum.ProtectionAndCoverages.getValue();
                    productName = FireBaseConstants.ModifyFlowEnum.ProtectionAndCoverages.name();
                    oldSelection = coveragesListBefore.toString();
                    newSelection = coveragesListAfter.toString();
                }
            }

            // The change is the new reservation total minus carPrice, the caller-supplied earlier
            // total. For example, 120.00 against 100.00 gives 20.0. Both values must parse as
            // numbers.
            double valueChange = Double.parseDouble(reservationResponseDetails.getRates().getTotals().getReservationTotal()) - Double.parseDouble(carPrice);
            // The payment option follows the original reservation's prepay info and uses
            // capitalised labels, unlike the lowercase labels in the other events. The trip type
            // follows the new reservation and compares codes case-insensitively.
            String paymentOption = response.getPrepayInfo() != null ? "Pay Now" : "Pay Later";
            String reservationType = reservationResponseDetails.getPickupLocation().getCode().equalsIgnoreCase(reservationResponseDetails.getReturnLocation().getCode()) ? "round trip" : "one way";

            // The event is sent even when no aspect differs. The type, name and selection fields
            // are then empty strings.
            final Bundle bundle = new Bundle();
            bundle.putString("transaction_id", response.getBasicDetails().getConfirmationNumber());
            bundle.putString("payment_option", paymentOption);
            bundle.putString("rental_location_type", reservationType);
            bundle.putString("product_name", productName);
            bundle.putString("modify_type", modifyType);
            bundle.putString("old_selection", oldSelection);
            bundle.putString("new_selection", newSelection);
            // previous_value is carPrice parsed again, so it always matches the base used for
            // modification_value_change.
            bundle.putDouble("previous_value", Double.parseDouble(carPrice));
            bundle.putDouble("new_value", Double.parseDouble(reservationResponseDetails.getRates().getTotals().getReservationTotal()));
            bundle.putDouble("modification_value_change", valueChange);
            bundle.putString("page_type", FireBaseConstants.FAPageType.CHECKOUT.getValue());
            bundle.putString("login_status", AppUtil.getUserLoginStatus());
            FireBaseTracker.getInstance().trackEvent("modify_reservation", bundle);
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception Caught on trackModifyReservationFA()" , e);
        }


    }
}
