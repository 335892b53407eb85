/*
 * Sends Google Analytics hits for the app through one lazily configured tracker, and also passes
 * screen views to FireBaseTracker. A single process-wide instance is created once by initialize
 * and fetched with getInstance. Every tracking method reaches the tracker through get, which
 * builds and caches one Tracker per TrackerName, and all hits here go to APP_TRACKER. The
 * trackEvent overloads and trackEventWithScreen do the sending; the funnelStep methods and the
 * account, rental and SDK helpers read booking, rental, membership and preference data, pick a
 * category, fill SparseArray custom dimensions keyed by index and call those senders. Screen names
 * are set on the shared tracker, so the last one set carries over to later hits.
 */
package com.eldetec.main.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.BundleDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public final class GATracker {

    /**
     * Seconds between local dispatches of queued hits. It is applied to the GoogleAnalytics
     * singleton each time get builds a new tracker.
     */
    private static int GA_DISPATCH_PERIOD = 20; // 20s

    /**
     * Session timeout in seconds (30 * 60 = 1800), set on every tracker created in get.
     */
    private static long GA_SESSION_TIMEOUT = 30 * 60; // 30min

    /**
     * Set only by initialize; getInstance throws while it is still null. Both static accessors are
     * synchronized static methods, so they share the class lock when reading and writing it.
     */
    private static GATracker gaTrackerInstance = null;

    /**
     * One tracker per TrackerName, filled lazily by get. Because it is an EnumMap it holds at most
     * three entries, one per enum constant.
     */
    private final Map<TrackerName, Tracker> mTrackers = new EnumMap<>(TrackerName.class);

    private final Context mContext;

    /**
     * Separator placed between coverage and product entries inside the bundle descriptions built
     * in funnelStep3; the last entry in a bundle's parentheses omits it.
     */
    private String constantComma = ",";

    /**
     * Don't instantiate directly - use {@link #getInstance()} instead.
     */
    private GATracker(Context context) {
        // Keeps the application context instead of the caller's, so the long-lived singleton does
        // not hold on to an Activity or other short-lived context.
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the single instance; a second call throws.
     */
    public static synchronized void initialize(Context context) {
        // A non-null instance means initialize already ran. The existing instance and its cached
        // trackers are kept, and the extra call fails instead of replacing them.
        if (gaTrackerInstance == null) {
            gaTrackerInstance = new GATracker(context);
        } else {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
    }

    /**
     * Returns the instance created by {@link #initialize(Context)}.
     */
    public static synchronized GATracker getInstance() {
        // The static account and rental helpers call this, so using any of them before initialize
        // fails here with this IllegalStateException.
        if (gaTrackerInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return gaTrackerInstance;
    }

    /**
     * Synchronized on the instance, so two threads asking for the same name cannot both build a
     * tracker and overwrite each other's cache entry.
     */
    public synchronized Tracker get(TrackerName trackerId) {
        // Trackers are created on first request and cached per name
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            // The dispatch period is set on the shared GoogleAnalytics object. It is reapplied
            // whenever a new tracker is built, and it affects all trackers alike.
            analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);

            // Every TrackerName gets a tracker for this same property id, so the names differ only
            // by cache slot, not by where the hits go.
            Tracker t = analytics.newTracker("UA-00000000-0");

            // Exception reporting, advertising id collection and the session timeout are
            // configured here, before the tracker is cached, so later lookups return a tracker
            // that is already configured.
            t.enableExceptionReporting(true);
            t.enableAdvertisingIdCollection(true);
            t.setSessionTimeout(GA_SESSION_TIMEOUT);
            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }

    /**
     * All hits sent by this class use APP_TRACKER. It is resolved through getInstance, which
     * returns this same object once initialize has run.
     */
    private synchronized Tracker getGoogleAnalyticsTracker() {
        return getInstance().get(TrackerName.APP_TRACKER);
    }

    /*
     * Track a screen load. Each screen in the app should be tracked
     * when it is loaded and rendered on the screen.
     *
     * @param activityName Name of the current activity
     */
    public void trackScreen(String activityName) {
        // Get the app's shared tracker
        Tracker t = getGoogleAnalyticsTracker();

        // The screen name set here stays on the tracker. Later event hits from every method in
        // this class carry it until another screen name is set.
        t.setScreenName(activityName);
        // The screen-view hit is sent to Google Analytics before the same name is forwarded to
        // FireBaseTracker below.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        FireBaseTracker.getInstance().screenViewTracking(activityName);

        //For Debugging
        LogUtil.e("GATracker", "Screen Name - " + activityName);
    }

    /**
     * Google Analytics Tracker, Track the Google Analytics event.
     * <p/>
     * Each screen in the Application should be tracked when it is loaded.
     *
     * @param category the category
     * @param action   the action
     * @param label    the label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        // The label is passed through unchanged, even when it is null or empty, and no event value
        // is attached.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

        //For Debugging
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * Google Analytics Tracker, Track the Google Analytics event.
     * <p/>
     * Each screen in the Application should be tracked when it is loaded.
     *
     * @param category the category
     * @param action   the action
     * @param label    the label
     * @param value    value for the event
     */
    public void trackEvent(String category, String action, String label, long value) {

        Tracker t = getGoogleAnalyticsTracker();
        // Attaches value as the event value. Every caller inside this class passes 1, so each hit
        // counts once.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value)
                .build());

        //For Debugging
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label + ": Value - " + value);
    }

    //Overloaded Methods for Custom Dimension/Metrics Tracking

    /**
     * Google Analytics Tracker, Track the Google Analytics event.
     * <p/>
     * Each screen in the Application should be tracked when it is loaded.
     *
     * @param category         the category
     * @param action           the action
     * @param label            the label
     * @param customDimensions Custom Dimensions
     */
    public void trackEvent(String category, String action, String label, SparseArray<String> customDimensions) {

        Tracker t = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        // A null or empty dimension array produces a plain event. Entries whose value is null are
        // skipped, so no dimension is set to null.
        if ((customDimensions != null) && (customDimensions.size() != 0)) {

            for (int i = 0; i < customDimensions.size(); i++) {
                // keyAt walks the SparseArray in ascending key order, and each key is used as the
                // custom dimension index. For example, {1:"M123", 40:null} sets only dimension 1.
                int key = customDimensions.keyAt(i);
                if (customDimensions.get(key) != null) {
                    String customValue = customDimensions.get(key);
                    builder.setCustomDimension(key, customValue);
                    LogUtil.e("GATracker", " Custom Dimension - " + "Key - " + key + ": Value - " + customValue);
                }
            }
        }

        builder.setCategory(category).setAction(action).setLabel(label);
        t.send(builder.build());

        //For Debugging
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * Google Analytics Tracker, Track the Google Analytics event.
     * <p/>
     * Each screen in the Application should be tracked when it is loaded.
     *
     * @param category         the category
     * @param action           the action
     * @param label            the label
     * @param value            value for the event
     * @param customDimensions Custom Dimensions
     */
    public void trackEvent(String category, String action, String label, long value,
                           SparseArray<String> customDimensions) {

        Tracker t = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        // Filters null values the same way as the overload without a value. The funnel, account
        // and delete helpers use this overload to send their dimension maps.
        if ((customDimensions != null) && (customDimensions.size() != 0)) {

            for (int i = 0; i < customDimensions.size(); i++) {
                int key = customDimensions.keyAt(i);
                if (customDimensions.get(key) != null) {
                    String customValue = customDimensions.get(key);
                    builder.setCustomDimension(key, customValue);
                    LogUtil.e("GATracker", " Custom Dimension - " + "Key - " + key + ": Value - " + customValue);
                }
            }
        }

        // The value is set together with category, action and label, but the debug log below
        // leaves it out.
        builder.setCategory(category).setAction(action).setLabel(label).setValue(value);

        t.send(builder.build());

        //For Debugging
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * Google Analytics Tracker, Track the Google Analytics event including App Screen Name.
     * <p/>
     * Each screen/event in the Application should be tracked for proper Analytics.
     *
     * @param screenName       App Screen Name
     * @param category         the category
     * @param action           the action
     * @param label            the label
     * @param customDimensions Custom Dimensions
     */
    public void trackEventWithScreen(String screenName, String category, String action, String label,
                                     SparseArray<String> customDimensions) {

        // Events sent with a screen name always carry the value 1; callers cannot change it.
        long value = 1;
        Tracker t = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        if ((customDimensions != null) && (customDimensions.size() != 0)) {

            for (int i = 0; i < customDimensions.size(); i++) {
                int key = customDimensions.keyAt(i);
                if (customDimensions.get(key) != null) {
                    String customValue = customDimensions.get(key);
                    builder.setCustomDimension(key, customValue);
                    LogUtil.e("GATracker", " Custom Dimension - " + "Key - " + key + ": Value - " + customValue);
                }
            }
        }

        // Dimensions are applied to the builder before the category fields, in the same order as
        // the plain trackEvent overloads.
        builder.setCategory(category).setAction(action).setLabel(label).setValue(value);

        // The screen name is set on the shared tracker before sending, so this hit carries it, and
        // it stays set for later hits. An empty string, as trackPerimeterSdk passes, sets the
        // screen name to empty.
        t.setScreenName(screenName);
        LogUtil.e("GATracker", "Screen Name - " + screenName);

        t.send(builder.build());

        //For Debugging
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * Google Analytics Tracker, Track the Google Analytics event with both custom dimensions and metrics.
     * <p/>
     * Each screen in the Application should be tracked when it is loaded.
     *
     * @param category         the category
     * @param action           the action
     * @param label            the label
     * @param customDimensions Custom Dimensions
     * @param customMetrics    Custom Metrics
     */
    public void trackEvent(String category, String action, String label, SparseArray<String> customDimensions,
                           SparseArray<Float> customMetrics) {

        Tracker t = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        // Dimensions and metrics are filtered the same way: only non-null entries are set, each
        // under its SparseArray key as the index.
        if ((customDimensions != null) && (customDimensions.size() != 0)) {
            for (int i = 0; i < customDimensions.size(); i++) {
                int key = customDimensions.keyAt(i);

                if (customDimensions.get(key) != null) {
                    builder.setCustomDimension(key, customDimensions.get(key));
                }
            }
        }

        if ((customMetrics != null) && (customMetrics.size() != 0)) {
            for (int i = 0; i < customMetrics.size(); i++) {
                int key = customMetrics.keyAt(i);

                if (customMetrics.get(key) != null) {
                    // Metric values are boxed Floats and are unboxed here for setCustomMetric.
                    builder.setCustomMetric(key, customMetrics.get(key));
                }
            }
        }

        builder.setCategory(category).setAction(action).setLabel(label);
        // Unlike the other senders, this overload writes no debug log.
        t.send(builder.build());
    }

    /**
     * Custom [Screen][Category/Action/Label] Tracker
     *
     * @param bookingData ReservationData
     */
    public void funnelStep1(ReservationData bookingData) {
        // Null booking data sends nothing at all, not even the closing Funnel event.
        if (bookingData == null) {
            return;
        }

        // Most events below choose their category the same way: Modify Reservation when
        // isFromModifyRes is true, otherwise Shop.
        String funnelCategory;
        if (bookingData.getLocationFrom() != null) {
            String tileSelected = bookingData.getLocationFrom();
            if (!TextUtils.isEmpty(tileSelected)) {
                // The getLocationFrom value becomes the Home Screen Options label and is always
                // sent under Shop, even when isFromModifyRes is true.
                trackEvent("Shop", "Home Screen Options", tileSelected, 1L);
            }
        }

        // Location events need both pickup and return locations. If either is missing, the
        // round-trip, one-way and change-return events are skipped as well.
        if ((bookingData.getPickUpLocation() != null) && (bookingData.getReturnLocation() != null)) {
            String locSelectedFrom = bookingData.getPickUpLocationFrom();
            String pickupLocCode = bookingData.getPickUpLocation().getCode();
            String pickupLocName = bookingData.getPickUpLocation().getName();
            String dropLocSelectedFrom = bookingData.getReturnLocationFrom();
            String returnLocCode = bookingData.getReturnLocation().getCode();
            String returnLocName = bookingData.getReturnLocation().getName();

            if (!TextUtils.isEmpty(pickupLocCode)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Select Pickup Location", pickupLocCode, 1L);
            }

            // locSelectedFrom becomes the event action, so the action text comes from the booking
            // data rather than from a fixed string.
            if (!TextUtils.isEmpty(locSelectedFrom) && !TextUtils.isEmpty(pickupLocName)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, locSelectedFrom, pickupLocName, 1L);
            }

            if (!TextUtils.isEmpty(returnLocCode)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Select Dropoff Location", returnLocCode, 1L);
            }

            // The same pattern as for pickup, with the drop-off source as the action and the
            // return location name as the label.
            if (!TextUtils.isEmpty(dropLocSelectedFrom) && !TextUtils.isEmpty(returnLocName)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, dropLocSelectedFrom, returnLocName, 1L);
            }

            Boolean isRoundTrip;
            // Round trip means the two codes are equal ignoring case. Pickup LAX with return lax
            // gives Roundtrip, and LAX with SFO gives One Way. An empty pickup code always falls
            // into One Way.
            if ((!TextUtils.isEmpty(pickupLocCode)) && pickupLocCode.equalsIgnoreCase(returnLocCode)) {
                isRoundTrip = true;
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Confirm Location", "Roundtrip", 1L);
            } else {
                isRoundTrip = false;

                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Confirm Location", "One Way", 1L);
            }

            // Only one-way trips that have a pickup code add a Change Return Location event
            // labelled with the return code; for LAX to SFO the label is SFO. An empty pickup code
            // still logs One Way above but skips this event.
            if ((!TextUtils.isEmpty(pickupLocCode)) && isRoundTrip == false) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Change Return Location (One Way)", returnLocCode, 1L);
            }
        }

        Date pickDate = bookingData.getPickUpDate();
        if (pickDate != null) {
            // Only the pickup date is tracked. CalenderUtils formats it into the label string.
            String pickDateStr = CalenderUtils.getGAFormattedDate(pickDate);
            if (bookingData.isFromModifyRes()) {
                funnelCategory = "Modify Reservation";
            } else {
                funnelCategory = "Shop";
            }
            trackEvent(funnelCategory, "Confirm Dates", pickDateStr, 1L);
        }

        if ((bookingData.getPickUpTime() != null)) {
            String pickTimeStr = bookingData.getPickUpTime();

            if (!TextUtils.isEmpty(pickTimeStr)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                // The raw pickup time string is reformatted by CalenderUtils before it becomes the
                // label.
                trackEvent(funnelCategory, "Confirm Times",
                        CalenderUtils.getGAFormattedTime(pickTimeStr), 1L);
            }
        }

        // Discount code and coupon code are separate fields, and each produces its own event when
        // it is non-empty.
        if (bookingData.getDiscountCouponCode() != null) {
            String couponCodeVal = bookingData.getDiscountCouponCode();
            if (!TextUtils.isEmpty(couponCodeVal)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Discount Code", couponCodeVal, 1L);
            }
        }

        if (bookingData.getCouponCode() != null) {
            String couponCodeVal = bookingData.getCouponCode();
            if (!TextUtils.isEmpty(couponCodeVal)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Coupon Code", couponCodeVal, 1L);
            }
        }

        if (bookingData.getAge() != null) {
            String ageVal = bookingData.getAge();
            if (!TextUtils.isEmpty(ageVal)) {
                // For users who are neither authenticated nor recognized, an age of 25 or more is
                // collapsed into GAConstants.VALUE_AGE_25_PLUS: 30 and 45 send the same label,
                // while 21 is sent as 21. Authenticated or recognized users send the exact age.
                // Because && short-circuits, the string is parsed as an integer only on the
                // unrecognized path.
                if (!AppUtil.isUserAuthOrRecognized() && Integer.parseInt(ageVal) >= 25) {
                    ageVal = GAConstants.VALUE_AGE_25_PLUS;
                }
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Demographics", ageVal, 1L);
            }
        }

        if (bookingData.getCountryCodeOfResidence() != null) {
            String countryName = bookingData.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(countryName)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                // Age and country share the Demographics action and differ only by their labels.
                trackEvent(funnelCategory, "Demographics", countryName, 1L);
            }
        }


        if (bookingData.isFromModifyRes()) {
            funnelCategory = "Modify Reservation";
        } else {
            funnelCategory = "Shop";
        }
        // The closing Funnel event is sent on every call with non-null data, whichever detail
        // events above fired.
        trackEvent(funnelCategory, "Funnel", "Select Locations-Dates", 1L);

    }

    /**
     * Custom [Screen][Category/Action/Label] Tracker
     *
     * @param bookingData ReservationData
     */
    public void funnelStep2(ReservationData bookingData) {
        if (bookingData == null) {
            return;
        }

        String funnelCategory;
        if (bookingData.getCarCategory() != null) {
            String carCategoryType = bookingData.getCarCategory();
            if (!TextUtils.isEmpty(carCategoryType)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Vehicle Type", carCategoryType, 1L);
            }
        }

        // Vehicle and basic details are read without null checks, so funnelStep2 expects a booking
        // with a selected vehicle.
        String vehicleClassCode = bookingData.getVehicle().getBasicDetails().getVehicleClassCode();

        if (!TextUtils.isEmpty(vehicleClassCode)) {
            if (bookingData.isFromModifyRes()) {
                funnelCategory = "Modify Reservation";
            } else {
                funnelCategory = "Shop";
            }
            trackEvent(funnelCategory, "Vehicle Class", vehicleClassCode, 1L);
        }

        // Pay Now is always reported under Shop, while Pay Later follows the modify-or-shop rule.
        // A prepaid modification therefore still logs Shop here.
        if (bookingData.isUsingPrepay()) {
            funnelCategory = "Shop";
            trackEvent(funnelCategory, "Payment Type", "Pay Now", 1L);

        } else {
            String paymentlater;
            if (bookingData.isFromModifyRes()) {
                paymentlater = "Modify Reservation";
            } else {
                paymentlater = "Shop";
            }
            trackEvent(paymentlater, "Payment Type", "Pay Later", 1L);
        }

        if (bookingData.isFromModifyRes()) {
            funnelCategory = "Modify Reservation";
        } else {
            funnelCategory = "Shop";
        }
        // The closing step event for car selection uses the modify-or-shop category.
        trackEvent(funnelCategory, "Funnel", "Select Car", 1L);


    }

    /**
     * Custom [Screen][Category/Action/Label] Tracker
     *
     * @param bookingData ReservationData
     */
    public void funnelStep3(ReservationData bookingData) {
        if (bookingData == null) {
            return;
        }

        String funnelCategory;
        // Each selected product and each selected coverage is sent as its own Ancillaries event
        // labelled with its code. Entries with empty codes are skipped.
        if (bookingData.getSelectedProducts() != null) {
            //Adding Ancillaries
            for (ProductsDetails prod : bookingData.getSelectedProducts()) {
                String addOn = prod.getProductCode();
                if (!TextUtils.isEmpty(addOn)) {
                    if (bookingData.isFromModifyRes()) {
                        funnelCategory = "Modify Reservation";
                    } else {
                        funnelCategory = "Shop";
                    }
                    trackEvent(funnelCategory, "Ancillaries", addOn, 1L);
                }
            }
        }

        if (bookingData.getSelectedCoverages() != null) {
            //Adding Coverages

            for (CoveragesDetails coverage : bookingData.getSelectedCoverages()) {
                String coverageCode = coverage.getCoveragesCode();
                if (!TextUtils.isEmpty(coverageCode)) {
                    if (bookingData.isFromModifyRes()) {
                        funnelCategory = "Modify Reservation";
                    } else {
                        funnelCategory = "Shop";
                    }
                    trackEvent(funnelCategory, "Ancillaries", coverageCode, 1L);
                }
            }
        }

        // Builds one string describing every bundle offered. Each bundle has the form
        // name:pricePerDay(code;1;amount,...), and bundles are joined by a dash. For example,
        // bundle Basic at 10.00 with coverage LDW priced 5 and product GPS with no prices gives
        // Basic:10.00(LDW;1;5,GPS;1;0).
        if (!UIUtil.isEmptyList(bookingData.getBundleDetailsList())) {
            //Adding List of Bundle Offered

            StringBuilder sbBundles = new StringBuilder();
            int bundleCount = 0;
            for (BundleDetails bundle : bookingData.getBundleDetailsList()) {
                sbBundles.append(bundle.getBundleName());
                sbBundles.append(":");
                sbBundles.append(bundle.getPricePerDay());
                sbBundles.append("(");

                if (!UIUtil.isEmptyList(bundle.getBundledCoverages())) {
                    int coverageCount = 0;

                    for (CoveragesDetails coverage : bundle.getBundledCoverages()) {

                        // The per-day price is preferred; when it is empty, the
                        // getLorPriceWithTaxes value is used. If that is also empty, the amount
                        // written below becomes 0.
                        String coverageAmt = "";
                        if (!TextUtils.isEmpty(coverage.getCoveragesPricePerDay())) {
                            coverageAmt = coverage.getCoveragesPricePerDay();
                        } else {
                            coverageAmt = coverage.getLorPriceWithTaxes();
                        }

                        // A coverage ends without a comma only when it is the last coverage and
                        // the bundle has no products. Otherwise products follow inside the same
                        // parentheses, so even the last coverage needs a comma.
                        if ((coverageCount == (bundle.getBundledCoverages().size() - 1))
                                && UIUtil.isEmptyList(bundle.getBundledProducts())) {
                            sbBundles.append(coverage.getCoveragesCode());
                            sbBundles.append(";");
                            sbBundles.append(1);
                            sbBundles.append(";");

                            if (TextUtils.isEmpty(coverageAmt)) {
                                coverageAmt = "0";
                            }
                            sbBundles.append(coverageAmt);

                        } else {
                            sbBundles.append(coverage.getCoveragesCode());
                            sbBundles.append(";");
                            sbBundles.append(1);
                            sbBundles.append(";");

                            if (TextUtils.isEmpty(coverageAmt)) {
                                coverageAmt = "0";
                            }
                            sbBundles.append(coverageAmt);
                            sbBundles.append(constantComma);
                        }

                        coverageCount++;
                    }
                }

                if (!UIUtil.isEmptyList(bundle.getBundledProducts())) {
                    int productCount = 0;

                    for (ProductsDetails product : bundle.getBundledProducts()) {
                        String productAmt = "";
                        // Products pick their amount with the same fallback as coverages: per-day
                        // price, then getLorPriceWithTaxes, then 0.
                        if (!TextUtils.isEmpty(product.getProductPricePerDay())) {
                            productAmt = product.getProductPricePerDay();
                        } else {
                            productAmt = product.getLorPriceWithTaxes();
                        }

                        // The last product always closes the list without a comma, because nothing
                        // follows products inside the parentheses.
                        if (productCount == (bundle.getBundledProducts().size() - 1)) {
                            sbBundles.append(product.getProductCode());
                            sbBundles.append(";");
                            sbBundles.append(1);
                            sbBundles.append(";");

                            if (TextUtils.isEmpty(productAmt)) {
                                productAmt = "0";
                            }
                            sbBundles.append(productAmt);

                        } else {
                            sbBundles.append(product.getProductCode());
                            sbBundles.append(";");
                            sbBundles.append(1);
                            sbBundles.append(";");

                            if (TextUtils.isEmpty(productAmt)) {
                                productAmt = "0";
                            }
                            sbBundles.append(productAmt);
                            sbBundles.append(constantComma);
                        }

                        productCount++;
                    }
                }

                sbBundles.append(")");
                // A dash goes between bundles but not after the last one. Two bundles give
                // A:5(X;1;2)-B:8(Y;1;3).
                if (bundleCount != (bookingData.getBundleDetailsList().size() - 1)) {
                    sbBundles.append("-");
                }

                bundleCount++;
            }

            SparseArray<String> categoryDimension = new SparseArray<>();
            // The whole offered-bundles string goes into custom dimension 133, while the label
            // stays the fixed text Bundles_Offered. This event is always sent under Shop.
            categoryDimension.put(133, sbBundles.toString());

            trackEvent("Shop", "Ancillaries", "Bundles_Offered",
                    1L, categoryDimension);
        }

        //Adding Bundles Purchased
        if ((bookingData.getSelectedBundlePosition() != -1) && bookingData.getSelectedBundle() != null) {
            // A selected position of -1 means no bundle was chosen. When one is selected, the
            // label lists the bundle name and its codes without prices, such as Basic(LDW,GPS).
            BundleDetails bundle = bookingData.getSelectedBundle();
            StringBuilder sbBundle = new StringBuilder();

            sbBundle.append(bundle.getBundleName());
            sbBundle.append("(");

            if (!UIUtil.isEmptyList(bundle.getBundledCoverages())) {
                int coverageCount = 0;

                for (CoveragesDetails coverage : bundle.getBundledCoverages()) {
                    // Uses the same comma rule as the offered list: the final coverage omits the
                    // comma only when no products follow.
                    if ((coverageCount == (bundle.getBundledCoverages().size() - 1))
                            && UIUtil.isEmptyList(bundle.getBundledProducts())) {
                        sbBundle.append(coverage.getCoveragesCode());
                    } else {
                        sbBundle.append(coverage.getCoveragesCode());
                        sbBundle.append(constantComma);
                    }

                    coverageCount++;
                }
            }

            if (!UIUtil.isEmptyList(bundle.getBundledProducts())) {
                int productCount = 0;

                for (ProductsDetails product : bundle.getBundledProducts()) {
                    if (productCount == (bundle.getBundledProducts().size() - 1)) {
                        sbBundle.append(product.getProductCode());
                    } else {
                        sbBundle.append(product.getProductCode());
                        sbBundle.append(constantComma);
                    }
                    productCount++;
                }
            }

            sbBundle.append(")");

            // The purchased-bundle label is sent under Shop even in the modify flow.
            trackEvent("Shop", "Ancillaries", sbBundle.toString(), 1L);
        }

        if (bookingData.isFromModifyRes()) {
            funnelCategory = "Modify Reservation";
        } else {
            funnelCategory = "Shop";
        }
        // The closing step event for ancillaries uses the modify-or-shop category.
        trackEvent(funnelCategory, "Funnel", "Select Ancillaries", 1L);

    }

    /**
     * Custom [Screen][Category/Action/Label] Tracker
     *
     * @param bookingData ReservationData
     */
    @SuppressLint("DefaultLocale")
    public void funnelStep4(ReservationData bookingData) {
        if (bookingData == null) {
            return;
        }
        String funnelCategory;

        // Partner name and membership number are sent as separate events, each only when it is
        // non-empty.
        if (bookingData.getPartnerInfoData() != null) {
            PartnerInfoData partnerInfoData = bookingData.getPartnerInfoData();

            if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getPartnerName())) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "Frequent Partner Information", partnerInfoData.getPartnerName(), 1L);
            }

            if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                trackEvent(funnelCategory, "FTP Number", partnerInfoData.getMembershipNumber(), 1L);
            }
        }

        if (bookingData.getAirlineInfoData() != null) {
            AirlineInfoData airlineInfoData = bookingData.getAirlineInfoData();

            if (airlineInfoData != null && !TextUtils.isEmpty(airlineInfoData.getAirlineName())) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                // Airline names are upper-cased before sending, so different casings of the same
                // name share one label. toUpperCase uses the default locale, which the
                // DefaultLocale suppression on this method covers.
                trackEvent(funnelCategory, "Airline",
                        airlineInfoData.getAirlineName().toUpperCase(), 1L);
            }
        }

        if (bookingData.getEstimatedTotal() != null) {
            String estimatedTotal = bookingData.getEstimatedTotal();
            if (!TextUtils.isEmpty(estimatedTotal)) {
                if (bookingData.isFromModifyRes()) {
                    funnelCategory = "Modify Reservation";
                } else {
                    funnelCategory = "Shop";
                }
                // The estimated total string is sent unchanged as the Rate label.
                trackEvent(funnelCategory, "Rate", estimatedTotal, 1L);
            }
        }

        if (bookingData.getPaymentType() != null) {
            String paymentType = bookingData.getPaymentType();

            if (!TextUtils.isEmpty(paymentType)) {
                // The wallet payment type always reports under Shop, regardless of
                // isFromModifyRes.
                funnelCategory = "Shop";
                trackEvent(funnelCategory, "Wallet", paymentType, 1L);
            }
        }

        //Adding Bundles Purchased
        if ((bookingData.getSelectedBundlePosition() != -1) && bookingData.getSelectedBundle() != null) {
            // For AUD or NZD the reported amount is the per-day price alone; for other currencies
            // it is the per-day price times the reservation days. For example, 12.50 per day over
            // 3 days in USD gives 37.50, while in AUD it stays 12.50. The currency code must be
            // non-null, and the price and day count must parse as numbers.
            double comparePrice = 0.0;
            if (bookingData.getCurrencyCode().equalsIgnoreCase("AUD") || bookingData
                    .getCurrencyCode().equalsIgnoreCase("NZD")) {
                comparePrice = Double.parseDouble(bookingData.getSelectedBundle().getPricePerDay());
            } else {
                comparePrice = Double.parseDouble(bookingData.getSelectedBundle().getPricePerDay()) * Integer
                        .parseInt(bookingData.getReservationDays());
            }

            SparseArray<String> categoryDimension = new SparseArray<>();
            // Dimension 134 holds name:amount with two decimals, such as Basic:37.50. The decimal
            // separator follows the device's default locale.
            categoryDimension.put(134,
                    bookingData.getSelectedBundle().getBundleName().concat(":")
                    .concat(String.format("%.2f", comparePrice)));

            trackEvent("Shop", "Ancillaries",
                    "Bundles_Purchased", 1L, categoryDimension);
        }

        // The category starts as Shop and switches for modifications. Both branches put the
        // estimated total in dimension 47 and differ only in category and in the Modified
        // Reservation versus Confirm Reservation label.
        funnelCategory = "Shop";
        if (bookingData.isFromModifyRes()) {
            funnelCategory = "Modify Reservation";
            SparseArray<String> categoryDimension = new SparseArray<>();
            categoryDimension.put(47, bookingData.getEstimatedTotal());
            trackEvent(funnelCategory, "Funnel", "Modified Reservation", 1L,
                    categoryDimension);
        } else {
            SparseArray<String> categoryDimension = new SparseArray<>();
            categoryDimension.put(47, bookingData.getEstimatedTotal());
            trackEvent(funnelCategory, "Funnel", "Confirm Reservation", 1L,
                    categoryDimension);
        }


    }

    /**
     * Custom [Screen][Category/Action/Label] Tracker
     *
     * @param screenName desired actions
     */
    public static void accountGATracking(String screenName) {
        // Static, so callers need no instance reference, but it still fetches the singleton, so
        // initialize must have run.
        if (screenName == null) {
            return;
        }

        String category = "Customer Profile Events";
        String action = screenName;


        // The membership id is the event label and also, when non-empty, custom dimension 1. When
        // it is empty, the label carries that empty value and dimension 1 is left out.
        String membershipId = AppUtil.getMembershipId();
        SparseArray<String> customDimensionsMap = new SparseArray<>();

        if (!TextUtils.isEmpty(membershipId)) {
            customDimensionsMap.put(1, membershipId);
        }

        // The rental agreement number comes from the static current-rentals data. It is added as
        // dimension 40 only when a loaded rental has a non-empty agreement number.
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (rentalData != null) {
            RentalDetails details = rentalData.getDetails();

            if (details != null) {
                String annumber = details.getRentalAgreementNumber();
                if (!TextUtils.isEmpty(annumber)) {
                    customDimensionsMap.put(40, annumber);
                }
            }
        }

        GATracker.getInstance().trackEvent(category, action, membershipId, 1L, customDimensionsMap);
    }

    /**
     * Works like accountGATracking, but its only optional dimension is the loyalty account number
     * at index 123. No rental data is read and no dimension 1 is added, though the membership id
     * is still the label.
     */
    public static void accountLoyaltyGATracking(String screenName, String loyaltyAcctNumber) {
        if (screenName == null) {
            return;
        }

        String category = "Customer Profile Events";
        String action = screenName;


        String membershipId = AppUtil.getMembershipId();
        SparseArray<String> customDimensionsMap = new SparseArray<>();

        if (!TextUtils.isEmpty(loyaltyAcctNumber)) {
            customDimensionsMap.put(123, loyaltyAcctNumber);
        }
        GATracker.getInstance().trackEvent(category, action, membershipId, 1L, customDimensionsMap);
    }

    public static void trustedTravelerGATracking(String category, String action, String label) {
        // Any null argument drops the event without sending; empty strings still pass through.
        if (action == null || category == null || label == null) {
            return;
        }
        GATracker.getInstance().trackEvent(category, action, label, 1L);
    }

    public void sendGATrackingRentalTilesGateExit(RentalData rentalData, String rentalPhase, String category,
                                                  String action, String label) {
        // rentalData is dereferenced without a check, so callers must pass one. Each missing
        // detail falls back to an empty string, so all seven dimensions below are always set.
        String rentalAgreementNumber = "";
        String couponCode = "";
        String mvaNumber = "";
        String pickUpBranchCode = "";

        if (((rentalData.getDetails() != null) && rentalData.getDetails().getRentalAgreementNumber() != null)) {
            rentalAgreementNumber = rentalData.getDetails().getRentalAgreementNumber();
        }

        if (rentalData.getCoupon() != null && (rentalData.getCoupon().getCouponCode() != null)) {
            couponCode = rentalData.getCoupon().getCouponCode();
        }
        if ((rentalData.getVehicle() != null) && (rentalData.getVehicle().getBasicDetails() != null)
                && (rentalData.getVehicle().getBasicDetails().getMvaNumber() != null)) {
            mvaNumber = rentalData.getVehicle().getBasicDetails().getMvaNumber();
        }

        if (rentalData.getPickupLocation() != null && (rentalData.getPickupLocation().getCode() != null)) {
            pickUpBranchCode = rentalData.getPickupLocation().getCode();
        }

        String accountMembershipId = AppUtil.getMembershipId();

        SparseArray<String> customDimensionsMap = new SparseArray<>();
        customDimensionsMap.put(106, rentalPhase);
        customDimensionsMap.put(1, accountMembershipId);
        customDimensionsMap.put(40, rentalAgreementNumber);
        customDimensionsMap.put(20, couponCode);
        customDimensionsMap.put(65, mvaNumber);
        customDimensionsMap.put(6, pickUpBranchCode);

        // Dimension 62 records Yes or No from AppUtil.isSecureLocation for this rental.
        boolean isPinSet = AppUtil.isSecureLocation(rentalData);
        String pinSetStr = isPinSet ? "Yes" : "No";
        customDimensionsMap.put(62, pinSetStr);

        // rentalPhase serves both as dimension 106 and as the screen name, so it stays set on the
        // tracker for later hits.
        trackEventWithScreen(rentalPhase, category, action, label, customDimensionsMap);
    }

    /**
     * Track Delete Account Dialogs option via [Screen][Category/Action/Label]
     *
     * @param pageName         desired page name
     * @param gaCategory       GA Category
     * @param gaAction         GA Action
     * @param gaLabel          GA Label
     * @param customDimensions Custom Dimensions
     */

    public void trackAccountDeleteEvent(String pageName, String gaCategory, String gaAction, String gaLabel,
                                        SparseArray<String> customDimensions) {
        // A null or empty input is replaced with a fresh array. A non-empty caller array is
        // changed in place, and any values it held at indices 1 or 30 are overwritten.
        if (customDimensions == null || customDimensions.size() == 0) {
            customDimensions = new SparseArray<>();
        }
        customDimensions.put(1, AppUtil.getMembershipId());
        String userTier = "";
        // The tier stays empty when UserPreferences has no instance.
        if (UserPreferences.getInstance() != null) {
            userTier = UserPreferences.getInstance().getUserTier();
        }
        customDimensions.put(30, userTier);
        // A non-empty page name also sets the tracker's screen name. Otherwise the event is sent
        // without changing the current screen name.
        if (!TextUtils.isEmpty(pageName)) {
            trackEventWithScreen(pageName, gaCategory, gaAction, gaLabel, customDimensions);
        } else {
            trackEvent(gaCategory, gaAction, gaLabel, 1L, customDimensions);
        }
    }

    /**
     * Tracks a Perimeter SDK event in the "General" category with membership and user state dimensions.
     *
     * @param dimensionCustomMap IntegerArray
     */

    public void trackPerimeterSdk(String action, String labelName, SparseArray<String> dimensionCustomMap) {

        // A null map is replaced. A map supplied by the caller is written to directly and gains
        // entries 1 and 75.
        if (dimensionCustomMap == null) {
            dimensionCustomMap = new SparseArray<>();
        }

        // Members are reported by id and everyone else as the literal Anonymous, so dimension 1 is
        // never empty here.
        String membershipNum = "Anonymous";

        if (!TextUtils.isEmpty(AppUtil.getMembershipId())) {
            membershipNum = AppUtil.getMembershipId();
        }

        dimensionCustomMap.put(1, membershipNum);
        // Dimension 75 takes the userState string stored in PreferenceManager.
        dimensionCustomMap.put(75,
                PreferenceManager.getString("userState"));
        // Passes an empty screen name, which sets the shared tracker's screen name to empty for
        // this hit and later ones.
        trackEventWithScreen("", "General", action, labelName, dimensionCustomMap);

    }

    /**
     * Google Analytics Tracker, Track the Google Analytics event for all Rental Phases.
     * <p/>
     * Each screen in the Application should be tracked when it is loaded.
     *
     * @param screenName  the screen name
     * @param action    the action
     * @param labelName the label
     * @param rentalData Rental Data
     * @param rentalPhase Rental Phase
     */

    public void sendAllStateGATracking(String screenName, String action, String labelName, RentalData rentalData,
                                       String rentalPhase) {
        // rentalData must be non-null. Unlike the gate-exit method, no coupon or pin dimension is
        // added, and the category is fixed to Home Rental.
        String rentalAgreementNumber = "";
        String branchCode = "";
        String mva = "";

        if (((rentalData.getDetails() != null) && rentalData.getDetails().getRentalAgreementNumber() != null)) {
            rentalAgreementNumber = rentalData.getDetails().getRentalAgreementNumber();
        }

        if ((rentalData.getPickupLocation() != null) && (rentalData.getPickupLocation() != null)) {
            branchCode = rentalData.getPickupLocation().getCode();
        }

        if ((rentalData.getVehicle() != null) && (rentalData.getVehicle().getBasicDetails() != null)
                && (rentalData.getVehicle().getBasicDetails().getMvaNumber() != null)) {
            mva = rentalData.getVehicle().getBasicDetails().getMvaNumber();
        }
        // Tier falls back to an empty string when UserPreferences has no instance, as in
        // trackAccountDeleteEvent.
        String accountMembershipId = AppUtil.getMembershipId();
        String userTier = "";

        if (UserPreferences.getInstance() != null) {
            userTier = UserPreferences.getInstance().getUserTier();
        }
        SparseArray<String> dimensionCustomMap = new SparseArray<>();


        // Six dimensions are set: membership id, tier, agreement number, branch code, the mva
        // value and the rental phase, at indices 1, 30, 40, 6, 65 and 106.
        dimensionCustomMap.put(1, accountMembershipId);
        dimensionCustomMap.put(30, userTier);
        dimensionCustomMap.put(40, rentalAgreementNumber);
        dimensionCustomMap.put(6, branchCode);
        dimensionCustomMap.put(65, mva);
        dimensionCustomMap.put(106, rentalPhase);

        trackEventWithScreen(screenName, "Home Rental", action, labelName, dimensionCustomMap);

    }

    /**
     * Fills the dimensions the same way as trackPerimeterSdk, with Anonymous as the fallback for
     * index 1 and userState at 75. The difference is that the caller supplies the screen name
     * instead of an empty one.
     */
    public void trackIxlezaSdkEvent(String screenName, String action, String labelName,
                                        SparseArray<String> dimensionCustomMap) {

        if (dimensionCustomMap == null) {
            dimensionCustomMap = new SparseArray<>();
        }

        String membershipNum = "Anonymous";

        if (!TextUtils.isEmpty(AppUtil.getMembershipId())) {
            membershipNum = AppUtil.getMembershipId();
        }

        dimensionCustomMap.put(1, membershipNum);
        dimensionCustomMap.put(75,
                PreferenceManager.getString("userState"));
        trackEventWithScreen(screenName, "General", action, labelName, dimensionCustomMap);

    }

    /**
     * Enumeration of Tracker Name/Id for different apps.
     */
    public enum TrackerName {
        /**
         * Only APP_TRACKER is requested in this class; each constant has its own cached Tracker
         * slot in mTrackers.
         */
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
}
