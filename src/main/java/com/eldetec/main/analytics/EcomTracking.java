/*
 * Turns one reservation response into a single Google Analytics ecommerce event, and also into a
 * flat string map of the same reservation details. sendEcomData drives everything. It first copies
 * the response's sections and parsed pickup and return dates into fields. Each set* step then
 * writes custom dimensions and metrics onto one shared event builder, and the product list and
 * purchase action are attached before the hit goes to the ecommerce tracker. getRoktCreateResData
 * reads the same fields, so it only sees reservation data after sendEcomData has run; before that,
 * its map holds just the payment type and language.
 */
package com.eldetec.main.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Discounts;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps one activity and one reservation response. All working state lives in fields that
 * initializeData overwrites on each sendEcomData call, so an instance can be sent again, but the
 * steps within one send share and mutate the same builder.
 */
@SuppressWarnings({"VariableDeclarationUsageDistance","deprecation"})
public class EcomTracking {
    private static final String TAG = "EcomTracking";
    // The event builder that every set* step writes into during one send. initializeData creates a
    // new one each time, so dimensions from an earlier send never carry over.
    private HitBuilders.EventBuilder builder;
    // Parsed pickup and return dates. Each stays null when its source string is empty or when
    // parsing throws, and the later steps skip their date dimensions in that case.
    private CalenderUtils.CustomDate pickUpDate, returnDate;
    // These hold the current time unless a date was parsed. setBasicDetails reads only their day
    // of the week, to pick the travel type.
    private Calendar pickupCal, returnCal;
    // Separators for the ancillary string: a semicolon between the fields of one item and a comma
    // between items.
    private String constantSemiColon = ";", constantComma = ",";
    private LocationDetails pickupLocDetails, returnLocDetails;
    private Activity mActivity;
    // Rebuilt from empty by setAncillaryList on every send, so items from an earlier send are
    // never repeated.
    private StringBuilder ancillaryProductBuilder;
    private ReservationResponseDetails mReservationResponseDetails;
    private Vehicle vehicleDetails;
    private BasicDetails basicDetails;
    private PersonalDetails customerInfo;
    private Discounts discounts;
    private ProductsDetails productDetails;
    private List<CoveragesDetails> coveragesDetails;
    private RatesDetails ratesDetails;
    private CouponInfo couponDetails;
    private CommunicationPreferences communicationPreferences;
    private TravelInfo airlineInfoData;
    private FrequentTravelerProgram frequentTravelerProgram;
    private SplitBillOptionsData splitBillDetails;
    // Optional event type. "modify", "cancel" and "view" add a suffix to the transaction id.
    // "modify" also switches the split-bill action and flow label.
    private String mEventType;

    // Without an event type, the transaction id is the bare confirmation number.
    public EcomTracking(Activity mActivity, ReservationResponseDetails mReservationResponseDetails) {
        this.mActivity = mActivity;
        this.mReservationResponseDetails = mReservationResponseDetails;
    }

    public EcomTracking(Activity mActivity, ReservationResponseDetails mReservationResponseDetails, String eventType) {
        this(mActivity, mReservationResponseDetails);
        this.mEventType = eventType;
    }

    // Copies each section of the response into its own field so the set* steps can null-check them
    // separately. It must run before any step that reads them, which is why sendEcomData calls it
    // first.
    private void initializeData() {
        vehicleDetails = mReservationResponseDetails.getVehicle();
        pickupLocDetails = mReservationResponseDetails.getPickupLocation();
        returnLocDetails = mReservationResponseDetails.getReturnLocation();
        basicDetails = mReservationResponseDetails.getBasicDetails();
        customerInfo = mReservationResponseDetails.getCustomerInfo();
        discounts = mReservationResponseDetails.getDiscounts();
        productDetails = mReservationResponseDetails.getProducts();
        coveragesDetails = mReservationResponseDetails.getCoverages();
        ratesDetails = mReservationResponseDetails.getRates();
        couponDetails = mReservationResponseDetails.getCoupon();
        communicationPreferences = mReservationResponseDetails.getCommunicationPreferences();
        airlineInfoData = mReservationResponseDetails.getTravelInfo();
        frequentTravelerProgram = mReservationResponseDetails.getFrequentTravelerProgram();
        splitBillDetails = mReservationResponseDetails.getSplitBillOptions();
        // Both calendars start at the current time and are moved only when a date string parses.
        pickupCal = Calendar.getInstance();
        returnCal = Calendar.getInstance();
        // Both parses share one try, so a ParseException on the pickup date also skips the return
        // date. That leaves returnDate null and returnCal at the current time; the error is only
        // logged.
        try {
            if (basicDetails != null && !TextUtils.isEmpty(basicDetails.getPickupDateTime())) {
                pickUpDate = CalenderUtils.getYrMonthDateFormateString(basicDetails.getPickupDateTime());
                pickupCal.setTime(pickUpDate.getDateOfTheYear());
            }
            if (basicDetails != null && !TextUtils.isEmpty(basicDetails.getReturnDateTime())) {
                returnDate = CalenderUtils.getYrMonthDateFormateString(basicDetails.getReturnDateTime());
                returnCal.setTime(returnDate.getDateOfTheYear());
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, "", e);
        }
        // A new builder per send, so nothing set by a previous hit leaks into this one.
        builder = new HitBuilders.EventBuilder();
    }

    // Builds and sends one purchase hit. The order is: load fields, build the purchase action,
    // write all dimensions, attach the action and products, then set the currency and send through
    // the ecommerce tracker.
    public void sendEcomData() {
        initializeData();
        // The confirmation number becomes the transaction id. For example, "ABC123" with event
        // type "cancel" becomes "ABC123-cancel", while an unknown event type leaves it unchanged.
        String transactionConfID = basicDetails != null ? basicDetails.getConfirmationNumber() : null;
        if (!TextUtils.isEmpty(mEventType)) {
            switch (mEventType) {
                case "modify":
                    transactionConfID = transactionConfID + "-modify";
                    break;
                case "cancel":
                    transactionConfID = transactionConfID + "-cancel";
                    break;
                case "view":
                    transactionConfID = transactionConfID + "-view";
                    break;
                default:
                    break;
            }
        }

        // The affiliation carries "Pay Now" or "Pay Later". Tax and revenue come from the rate
        // totals and fall back to 0 when missing or unparsable. The coupon code is null when there
        // is no coupon section.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionConfID)
                .setTransactionAffiliation(getPaymentType())
                .setTransactionCouponCode(couponDetails != null ? couponDetails.getCouponCode() : null)
                .setTransactionTax(getTaxAmount())
                .setTransactionRevenue(getTotalReservationAmount());
        // Order matters here. setPickUpDateReturnDateDetails sets the event action to the pickup
        // date, and setSplitBillData runs last so its split-bill action replaces that when it
        // applies. Both setMiscellaneousFields and setSplitBillData set the category to
        // "Ecommerce".
        setBasicDetails();
        setCommunicationPreferences();
        setCustomerInfo();
        setDiscountDetails();
        setVehicleDetails();
        setRatesDetails();
        setProductDetails();
        setAncillaryList();
        setPickUpReturnLocationDetails();
        setPickUpDateReturnDateDetails();
        setFTPData();
        setAirlineInfoData();
        setMiscellaneousFields();
        setReservationType();
        setSplitBillData();

        builder.setProductAction(productAction);
        // Products come in a fixed order: general products, safety seats, coverages, then the
        // vehicle's payment-type product last.
        ArrayList<Product> products = getProductList();
        for (Product product : products) {
            builder.addProduct(product);
        }
        // The currency is set on the tracker with "&cu" rather than on the event. A value set on a
        // tracker stays for its later hits, so each send overwrites it, using an empty string when
        // there are no basic details.
        Tracker tracker = GATracker.getInstance().get(GATracker.TrackerName.ECOMMERCE_TRACKER);
        tracker.set("&cu", basicDetails != null ? basicDetails.getCurrencyCode() : "");
        tracker.send(builder.build());
    }

    // Adds split-bill fields only when split billing is allowed and exactly two cards are listed;
    // with one or three cards nothing is written. The flow label in dimension 119 depends on
    // whether the event type is "modify".
    private void setSplitBillData() {
        if (splitBillDetails != null && splitBillDetails.getAllowSplitBill() && !AppUtil.isEmpty(splitBillDetails.getCardDetails()) && splitBillDetails.getCardDetails().size() == 2) {
            builder.setCategory("Ecommerce");
            if (!TextUtils.isEmpty(mEventType) && "modify".equals(mEventType)) {
                builder.setAction("Success_Modify_Reservation_Confirm_SplitBill");
                builder.setCustomDimension(119, "Reservation Flow - (Modify)");
            } else {
                builder.setAction("Success_Reservation_Confirm_SplitBill");
                builder.setCustomDimension(119, "Reservation Flow - (Create)");
            }
            // Each split-bill send counts as an event value of 1.
            builder.setValue(1L);
            builder.setCustomDimension(117, UIUtil.getSplitBillMethodForReservationGA(splitBillDetails.getSplitOnBasis()));
            builder.setCustomDimension(126, splitBillDetails.getPrimaryCardAmount());
            builder.setCustomDimension(127, splitBillDetails.getSecondCardAmount());
            // The reservation total defaults to 0 when it is missing. Together with the second
            // card's amount, it feeds the percentage in dimension 116, which is written only when
            // a second-card amount exists.
            double reservationAmount = 0;
            if (ratesDetails != null && ratesDetails.getTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
                reservationAmount = Double.valueOf(ratesDetails.getTotals().getReservationTotal());
            }
            if(!TextUtils.isEmpty(splitBillDetails.getSecondCardAmount())) {
                builder.setCustomDimension(116, UIUtil.getAveragePercentageAppliedOnSecondaryCard(reservationAmount, Double.parseDouble(splitBillDetails.getSecondCardAmount())));
            }
        }
    }

    // Builds dimension 92 as comma-separated items of the form code;quantity;price. General
    // products come first, then safety seats, then coverages; for example,
    // "AAA;2;30.00,BBB;1;15.00". The dimension is set even when the result is an empty string.
    private void setAncillaryList() {
        ancillaryProductBuilder = new StringBuilder();
        if (productDetails!=null && !AppUtil.isEmpty(productDetails.getGeneralProducts())) {
            addProductstoString();
        }
        if (productDetails!=null && !AppUtil.isEmpty(productDetails.getSafetySeats())) {
            addSafetySeatsToString();
        }
        if (!AppUtil.isEmpty(coveragesDetails)) {
            addCoveragesToString();
        }
        builder.setCustomDimension(92, ancillaryProductBuilder.toString());
    }

    // Coverages always report quantity 1. When the price for the entire rental is empty, the
    // selection note text takes its place in the price slot.
    private void addCoveragesToString() {
        for (CoveragesDetails coverages : coveragesDetails) {
            // The comma test looks at the whole string, not the loop index. That lets separators
            // run across all three lists: only the first item overall gets no leading comma.
            if (!ancillaryProductBuilder.toString().isEmpty()) {
                ancillaryProductBuilder.append(constantComma);
            }
            if (coverages != null) {
                ancillaryProductBuilder.append(coverages.getCoveragesCode())
                        .append(constantSemiColon)
                        .append(1)
                        .append(constantSemiColon)
                        .append(!TextUtils.isEmpty(coverages.getCoveragesPriceForEntireRental()) ? coverages.getCoveragesPriceForEntireRental() : coverages.getCoveragesSelectionNote());
            }
        }
    }

    // Same item format as general products, using each seat's own quantity and price. Null seats
    // are skipped.
    private void addSafetySeatsToString() {
        for (ProductsDetails prod : productDetails.getSafetySeats()) {
            if (!ancillaryProductBuilder.toString().isEmpty()) {
                ancillaryProductBuilder.append(constantComma);
            }
            if (prod != null) {
                ancillaryProductBuilder.append(prod.getProductCode())
                        .append(constantSemiColon)
                        .append(prod.getQuantity())
                        .append(constantSemiColon)
                        .append(prod.getProductPriceForEntireRental());
            }
        }
    }

    // Writes each non-null general product as code;quantity;price. Quantity and price are appended
    // as the raw strings from the response.
    private void addProductstoString() {
        for (ProductsDetails prod : productDetails.getGeneralProducts()) {
            if (!ancillaryProductBuilder.toString().isEmpty()) {
                ancillaryProductBuilder.append(constantComma);
            }
            if (prod != null) {
                ancillaryProductBuilder.append(prod.getProductCode())
                        .append(constantSemiColon)
                        .append(prod.getQuantity())
                        .append(constantSemiColon)
                        .append(prod.getProductPriceForEntireRental());
            }
        }
    }

    // Always writes "RES CREATE", whatever the event type is.
    private void setReservationType() {
        builder.setCustomDimension(95, "RES CREATE");
    }

    // Dimension 87 gets the flight name that AppUtil derives from the flight code, and is written
    // only when a code exists.
    private void setAirlineInfoData() {
        if (airlineInfoData != null && !TextUtils.isEmpty(airlineInfoData.getFlightCode())) {
            builder.setCustomDimension(87, AppUtil.getFlightName(airlineInfoData.getFlightCode()));
        }
    }

    // Dimension 86 is the frequent traveler membership number, written only when it is non-empty.
    private void setFTPData() {
        if (frequentTravelerProgram != null && !TextUtils.isEmpty(frequentTravelerProgram.getMembershipNumber())) {
            builder.setCustomDimension(86, frequentTravelerProgram.getMembershipNumber());
        }
    }

    // These fields come from the app's own state rather than the response. Dimension 17 is today's
    // date, and dimensions 30 and 35 are the stored user tier and loyalty status read from
    // DBManager.
    private void setMiscellaneousFields() {
        builder.setCategory("Ecommerce");
        builder.setCustomDimension(1, getCustomerID());
        builder.setCustomDimension(4, getUserState());
        builder.setCustomDimension(5, getPaymentType());
        builder.setCustomDimension(17, CalenderUtils.getGAFormattedDate(new Date()));
        builder.setCustomDimension(22, "Reservation");
        builder.setCustomDimension(30, DBManager.getInstance(mActivity).getUserTier());
        builder.setCustomDimension(35, DBManager.getInstance(mActivity).isUserLoyaltyEnrolled() ? "Loyalty" : "Non Loyalty");
    }

    // Metrics 4 and 5 are the car rate and reservation totals parsed as floats. Dimension 19 goes
    // through getTotalPointsRedeemed, so it becomes null for anonymous users or zero points.
    private void setRatesDetails() {
        if (ratesDetails != null && ratesDetails.getTotals() != null) {
            if (!TextUtils.isEmpty(ratesDetails.getTotals().getCarRateTotal())) {
                builder.setCustomMetric(4, Float.valueOf((ratesDetails.getTotals().getCarRateTotal())));
            }
            if (!TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
                builder.setCustomMetric(5, Float.valueOf(ratesDetails.getTotals().getReservationTotal()));
            }
            if (ratesDetails.getTotals().getRedemptionTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getRedemptionTotals().getTotalPointsRedeemed())) {
                builder.setCustomDimension(19, getTotalPointsRedeemed(Integer.valueOf(ratesDetails.getTotals().getRedemptionTotals().getTotalPointsRedeemed())));
            }
        }
    }

    // Writes four redemption dimensions from the products section. Each helper returns null when
    // no matching redeemed product exists.
    private void setProductDetails() {
        if (productDetails != null) {
            builder.setCustomDimension(34, getFreeRentalDaysPoints(productDetails));
            builder.setCustomDimension(36, getLoyaltyPointsRedeemed(productDetails));
            builder.setCustomDimension(37, getFreeRentalDays(productDetails));
            builder.setCustomDimension(38, getCarUpSellPoints(productDetails));
        }
    }

    // Age is written through String.valueOf. Profile completion comes from the stored customer
    // record, not from the response, and is written only when non-empty.
    private void setCustomerInfo() {
        if (customerInfo != null) {
            builder.setCustomDimension(3, customerInfo.getCountryCodeOfResidence());
            builder.setCustomDimension(25, String.valueOf(customerInfo.getAge()));
            if(DBManager.getCustomer()!=null && !TextUtils.isEmpty(DBManager.getCustomer().getMembershipDetails().getProfileCompletion())){
                builder.setCustomDimension(83, DBManager.getCustomer().getMembershipDetails().getProfileCompletion());
            }
        }
    }

    // Each preference is written only when the response carries a value for it. Email opt-in
    // becomes "Opt In" or "Opt Out", and push becomes "true" or "false".
    private void setCommunicationPreferences() {
        if (communicationPreferences != null) {
            if (communicationPreferences.getOptedInEmailPromotions() != null) {
                builder.setCustomDimension(24, getUserEmailOptInEnabled(communicationPreferences.getOptedInEmailPromotions()));
            }
            if (communicationPreferences.getOptedInPush() != null) {
                builder.setCustomDimension(51, communicationPreferences.getOptedInPush() != null && communicationPreferences.getOptedInPush() ? "true" : "false");
            }
        }
    }

    // The event label and dimension 11 both carry the confirmation number. Reservation days feed
    // both the travel type in dimension 31 and metric 1.
    private void setBasicDetails() {
        if (basicDetails != null) {
            builder.setLabel(basicDetails.getConfirmationNumber());
            builder.setCustomDimension(11, basicDetails.getConfirmationNumber());
            if (!TextUtils.isEmpty(basicDetails.getReservationDays())) {
                // Travel type uses the weekday of pickupCal and returnCal. If either date failed
                // to parse, that calendar holds today's weekday instead.
                builder.setCustomDimension(31, getTravelType(Integer.valueOf(basicDetails.getReservationDays()), pickupCal.get(Calendar.DAY_OF_WEEK), returnCal.get(Calendar.DAY_OF_WEEK)));
                builder.setCustomMetric(1, Integer.valueOf(basicDetails.getReservationDays()));
            }
            builder.setCustomDimension(32, basicDetails.getCurrencyCode());
            builder.setCustomDimension(97, AppUtil.getClientLocaleCountryCode());
        }
    }

    // Dimensions 9 and 94 both receive the Core or Non Core label for the class code. Dimension 21
    // keeps the class code only when it starts with X, and is null otherwise.
    private void setVehicleDetails() {
        if (vehicleDetails != null) {
            if (vehicleDetails.getBasicDetails() != null) {
                builder.setCustomDimension(9, getProductType(vehicleDetails.getBasicDetails().getVehicleClassCode()));
                builder.setCustomDimension(94, getProductType(vehicleDetails.getBasicDetails().getVehicleClassCode()));
                builder.setCustomDimension(10, AppUtil.getGAFormattedString(vehicleDetails.getBasicDetails().getClassName()));
                builder.setCustomDimension(21, !TextUtils.isEmpty(vehicleDetails.getBasicDetails().getVehicleClassCode()) ? getSignatureSeriesCarClass(vehicleDetails.getBasicDetails().getVehicleClassCode()) : null);
                builder.setCustomDimension(28, vehicleDetails.getBasicDetails().getName());
                builder.setCustomDimension(96, vehicleDetails.getBasicDetails().getVehicleClassCode());
            }
            if (vehicleDetails.getPayLaterRateInfo() != null) {
                builder.setCustomDimension(23, vehicleDetails.getPayLaterRateInfo().getRateCode());
            }
        }
    }

    // Pickup fills dimensions 6, 33, 7, 8 and 88, and return fills 12, 89, 90 and 91. The trip
    // type in dimension 18 is written only when both locations exist, using UIUtil's comparison of
    // their two codes.
    private void setPickUpReturnLocationDetails() {
        if (pickupLocDetails != null) {
            builder.setCustomDimension(6, pickupLocDetails.getCode());
            if (pickupLocDetails.getAddress() != null) {
                builder.setCustomDimension(33, pickupLocDetails.getAddress().getCountryCode());
                builder.setCustomDimension(7, pickupLocDetails.getAddress().getCity());
                builder.setCustomDimension(8, pickupLocDetails.getAddress().getStateCode());
            }
            builder.setCustomDimension(88, AppUtil.getGAFormattedString(String.valueOf(pickupLocDetails.getAirportLocation())));
        }
        if (returnLocDetails != null) {
            builder.setCustomDimension(12, returnLocDetails.getCode());
            if (returnLocDetails.getAddress() != null) {
                builder.setCustomDimension(89, returnLocDetails.getAddress().getStateCode());
                builder.setCustomDimension(90, returnLocDetails.getAddress().getCountryCode());
                builder.setCustomDimension(91, returnLocDetails.getAddress().getCity());
            }
        }
        if (pickupLocDetails != null && returnLocDetails != null) {
            builder.setCustomDimension(18, UIUtil.getTripType(pickupLocDetails.getCode(), returnLocDetails.getCode()));
        }
    }

    // The event action becomes the pickup date. The booking window runs from now until pickup: for
    // example, a pickup 10 days away gives metric 3 = 10 and metric 2 = 2 weeks. Dimension 99
    // repeats the day count as a string.
    private void setPickUpDateReturnDateDetails() {
        if (pickUpDate != null) {
            builder.setAction(pickUpDate.getGaFormattedDate());
            builder.setCustomDimension(13, pickUpDate.getGaFormattedDate());
            builder.setCustomDimension(14, pickUpDate.getGaFormattedTime());
            builder.setCustomDimension(26, pickUpDate.getGaFormattedMonth());
            if (pickUpDate.getDateOfTheYear() != null) {
                builder.setCustomMetric(2, getBookingWindowWeeks(new Date(), pickUpDate.getDateOfTheYear()));
                builder.setCustomMetric(3, getBookingWindowDays(new Date(), pickUpDate.getDateOfTheYear()));
                builder.setCustomDimension(99, String.valueOf(getBookingWindowDays(new Date(), pickUpDate.getDateOfTheYear())));
            }
        }
        if (returnDate != null) {
            builder.setCustomDimension(16, returnDate.getGaFormattedTime());
            builder.setCustomDimension(27, returnDate.getGaFormattedMonth());
            builder.setCustomDimension(15, returnDate.getGaFormattedDate());
        }
        if (basicDetails != null && !TextUtils.isEmpty(basicDetails.getReservationDays())) {
            builder.setCustomDimension(98, basicDetails.getReservationDays());
        }
    }

    // Dimension 20 reads "Affiliated Booking" when a discount code is present. Dimension 93 is the
    // discount number stored in DBManager, not taken from the response.
    private void setDiscountDetails() {
        if (discounts != null) {
            builder.setCustomDimension(2, discounts.getDiscountCode());
            builder.setCustomDimension(93, DBManager.getInstance(mActivity).getDiscountNumber());
            builder.setCustomDimension(20, TextUtils.isEmpty(discounts.getDiscountCode()) ? "Unaffiliated Booking" : "Affiliated Booking");
            builder.setCustomDimension(73, discounts.getPartnerId());
        }
    }

    // Authenticated takes precedence over recognized, and anonymous is the fallback.
    private String getUserState() {
        if (AppUtil.isUserAuthenticated()) {
            return "Authenticated";
        } else if (AppUtil.isUserRecognized()) {
            return "Recognized";
        } else {
            return "Anonymous";
        }
    }

    // Null for anonymous users, so dimension 1 carries no membership id for them.
    private String getCustomerID() {
        return AppUtil.isUserAuthOrRecognized() ? AppUtil.getMembershipId() : null;
    }


    // Null lists are skipped and empty lists add nothing. The vehicle product is appended last,
    // only when the response has a vehicle.
    private ArrayList<Product> getProductList() {
        ArrayList<Product> products = new ArrayList<>();
        if (productDetails != null && productDetails.getGeneralProducts() != null) {
            products.addAll(getGeneralProductList(productDetails.getGeneralProducts()));
        }
        if (productDetails != null && productDetails.getSafetySeats() != null) {
            products.addAll(getSafetySeatList(productDetails.getSafetySeats()));
        }
        if (coveragesDetails != null) {
            products.addAll(getCoverageList(coveragesDetails));
        }
        if (mReservationResponseDetails.getVehicle() != null) {
            products.add(getPaymentTypeProduct(mReservationResponseDetails.getVehicle()));
        }

        return products;
    }

    // Null unless the user is authenticated or recognized and more than 0 points were redeemed.
    private String getTotalPointsRedeemed(int totalPointsRedeemed) {
        if (AppUtil.isUserAuthOrRecognized() && totalPointsRedeemed > 0) {
            return String.valueOf(totalPointsRedeemed);
        }
        return null;
    }

    // Builds one analytics product per general product. Both parses share one try, so a bad price
    // also leaves quantity at 0. Zero price and zero quantity are then simply not set by
    // getECommProduct.
    private ArrayList<Product> getGeneralProductList(List<ProductsDetails> generalProdList) {
        ArrayList<Product> prodList = new ArrayList<>();
        for (int index = 0; index < generalProdList.size(); index++) {
            String productId = generalProdList.get(index).getProductCode();
            double price = 0;
            int quantity = 0;
            try {
                if (!TextUtils.isEmpty(generalProdList.get(index).getProductPriceForEntireRental())) {
                    price = Double.valueOf(generalProdList.get(index).getProductPriceForEntireRental());
                }
                if (!TextUtils.isEmpty(generalProdList.get(index).getQuantity())) {
                    quantity = Integer.valueOf(generalProdList.get(index).getQuantity());
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName() + e);
            }

            String productVariant = getProductVariant(generalProdList.get(index).getProductCode());
            String brand = "";

            // The FSO product is always sent with quantity 1 and no variant, whatever the response
            // says.
            if (productId.equalsIgnoreCase("FSO")) {
                quantity = 1;
                productVariant = "";
            }
            // The code is used as both name and id. "Ancillary" goes into the brand slot, and an
            // empty string into category.
            prodList.add(getECommProduct(productId, productId, price, "Ancillary", brand, productVariant, quantity));
        }
        return prodList;
    }

    // Maps XMR, ADR and RSN (in any case) to "Services", every other non-empty code to "Products",
    // and an empty code to "".
    private String getProductVariant(String productCode) {
        if (!TextUtils.isEmpty(productCode)) {
            if (productCode.equalsIgnoreCase("XMR")
                    || productCode.equalsIgnoreCase("ADR")
                    || productCode.equalsIgnoreCase("RSN")) {
                return "Services";
            } else {
                return "Products";
            }
        }
        return "";
    }

    // Only the eight listed codes get "Coverages"; any other code gets an empty variant, which
    // getECommProduct leaves unset.
    private String getCoverageVariant(String productCode) {
        if (!TextUtils.isEmpty(productCode)) {
            if (productCode.equalsIgnoreCase("LDW") || productCode.equalsIgnoreCase("RSN")
                    || productCode.equalsIgnoreCase("PAE") || productCode.equalsIgnoreCase("PAI")
                    || productCode.equalsIgnoreCase("SLI") || productCode.equalsIgnoreCase("ALI")
                    || productCode.equalsIgnoreCase("PPC") || productCode.equalsIgnoreCase("PEP")) {
                return "Coverages";
            }
        }
        return "";
    }

    // Same as the general-product list but without the FSO rule. Each seat keeps its parsed
    // quantity.
    private ArrayList<Product> getSafetySeatList(List<ProductsDetails> safetySeatList) {
        ArrayList<Product> prodList = new ArrayList<>();
        for (int index = 0; index < safetySeatList.size(); index++) {
            String productId = safetySeatList.get(index).getProductCode();
            double price = 0;
            int quantity = 0;
            try {
                if (!TextUtils.isEmpty(safetySeatList.get(index).getProductPriceForEntireRental())) {
                    price = Double.valueOf(safetySeatList.get(index).getProductPriceForEntireRental());
                }
                if (!TextUtils.isEmpty(safetySeatList.get(index).getQuantity())) {
                    quantity = Integer.valueOf(safetySeatList.get(index).getQuantity());
                }

            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), e);
            }
            String productVariant = getProductVariant(safetySeatList.get(index).getProductCode());
            String brand = "";
            prodList.add(getECommProduct(productId, productId, price, "Ancillary", brand, productVariant, quantity));
        }
        return prodList;
    }

    // Coverages are always sent with quantity 1. A price that fails to parse stays 0 and is
    // omitted from the product.
    private ArrayList<Product> getCoverageList(List<CoveragesDetails> coveragesDetails) {
        String brand = "";
        ArrayList<Product> prodList = new ArrayList<>();
        for (int index = 0; index < coveragesDetails.size(); index++) {
            String productId = coveragesDetails.get(index).getCoveragesCode();
            double price = 0;
            try {
                if (!TextUtils.isEmpty(coveragesDetails.get(index).getCoveragesPriceForEntireRental())) {
                    price = Double.valueOf(coveragesDetails.get(index).getCoveragesPriceForEntireRental());
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), e);
            }
            String productVariant = getCoverageVariant(coveragesDetails.get(index).getCoveragesCode());
            prodList.add(getECommProduct(productId, productId, price, "Ancillary", brand, productVariant, 1));
        }
        return prodList;
    }

    // The vehicle becomes a product named "Pay Now" or "Pay Later". Its id and category are the
    // vehicle class code, its brand is the model, and its price is the reservation total. Missing
    // parts stay as empty strings.
    private Product getPaymentTypeProduct(Vehicle vehicleDetails) {
        String paymentType = getPaymentType();
        String category = "";
        String id = "";
        String brand = "";
        if (vehicleDetails.getBasicDetails() != null) {
            if (vehicleDetails.getBasicDetails().getVehicleClassCode() != null) {
                category = vehicleDetails.getBasicDetails().getVehicleClassCode();
                id = vehicleDetails.getBasicDetails().getVehicleClassCode();
            }
            if (vehicleDetails.getBasicDetails().getModel() != null) {
                brand = vehicleDetails.getBasicDetails().getModel();
            }
        }

        return getECommProduct(paymentType, id, getTotalReservationAmount(), brand, category, "", 1);
    }

    // The first argument becomes the product name and the second the id, and each string is
    // trimmed. Empty strings, a non-positive price and a non-positive quantity are left unset, but
    // category is set even when empty. The coupon code, when present, is added to every product.
    private Product getECommProduct(String productSKU, String name, double price, String brand, String category, String variant, int quantity) {
        Product product = new Product();
        if (!TextUtils.isEmpty(productSKU)) {
            product.setName(productSKU.trim());
        }
        if (!TextUtils.isEmpty(name)) {
            product.setId(name.trim());
        }
        if (price > 0) {
            product.setPrice(price);
        }
        if (!TextUtils.isEmpty(brand)) {
            product.setBrand(brand.trim());
        }
        if (category != null) {
            product.setCategory(category.trim());
        }
        if (!TextUtils.isEmpty(variant)) {
            product.setVariant(variant.trim());
        }
        if (quantity > 0) {
            product.setQuantity(quantity);
        }
        if (couponDetails != null) {
            String couponCode = couponDetails.getCouponCode();
            if (!TextUtils.isEmpty(couponCode)) {
                product.setCouponCode(couponCode.trim());
            }
        }
        return product;
    }

    // "Pay Now" only when the response has prepay info with its indicator set; anything else,
    // including no prepay info, gives "Pay Later".
    private String getPaymentType() {
        if (mReservationResponseDetails.getPrepayInfo() != null && mReservationResponseDetails.getPrepayInfo().isPrepayIndicator()) {
            return "Pay Now";
        } else {
            return "Pay Later";
        }
    }

    // Parses the fees-and-taxes total and passes it through AppUtil.getTaxRateInUsLocale, whose
    // result is parsed again. A NumberFormatException at either step yields 0.
    private double getTaxAmount() {
        if (ratesDetails != null && ratesDetails.getTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getFeesAndTaxesTotal())) {
            double taxes = 0;
            try {
                taxes = Double.valueOf(AppUtil.getTaxRateInUsLocale(Double.valueOf(ratesDetails.getTotals().getFeesAndTaxesTotal())));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), e);
            }
            return taxes;
        }
        return 0;
    }

    // Same two-step parse as getTaxAmount, applied to the reservation total. It returns 0 when the
    // total is missing or unparsable.
    private double getTotalReservationAmount() {
        if (ratesDetails != null && ratesDetails.getTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
            double totalAmount = 0;
            try {
                totalAmount = Double.valueOf(AppUtil.getTaxRateInUsLocale(Double.valueOf(ratesDetails.getTotals().getReservationTotal())));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), e);
            }
            return totalAmount;
        }
        return 0;
    }

    // Upper-cases the code with the default locale before the test, so "xabc" becomes "XABC" and
    // returns "Core". An empty code returns null.
    private String getProductType(String vehicleCarClassCode) {
        if (!TextUtils.isEmpty(vehicleCarClassCode)) {
            if (vehicleCarClassCode.toUpperCase(Locale.getDefault()).startsWith("X")) {
                return "Core";
            }
            return "Non Core";
        }
        return null;
    }

    // Returns the code unchanged when it starts with X in either case, and null otherwise.
    private String getSignatureSeriesCarClass(String classCode) {
        if (!TextUtils.isEmpty(classCode)) {
            if (classCode.toUpperCase(Locale.getDefault()).startsWith("X")) {
                return classCode;
            }
            return null;
        }
        return null;
    }

    // Joins redeemed items as "code : quantity , ", with safety seats first and then at most one
    // general product. For example, seat "AAA" with 2 and general "BBB" with 1 yields "AAA : 2 ,
    // BBB : 1". It returns null when nothing qualifies.
    private String getLoyaltyPointsRedeemed(ProductsDetails productDetail) {
        if (productDetail != null) {
            StringBuilder sb = new StringBuilder();
            if (!UIUtil.isEmptyList(productDetail.getSafetySeats())) {
                for (ProductsDetails seatsProduct : productDetail.getSafetySeats()) {
                    // Only seats whose redeemed quantity parses to more than 0 are listed.
                    if (seatsProduct.getRedemptionDetails() != null && !TextUtils.isEmpty(seatsProduct.getRedemptionDetails().getRedeemedQuantity()) && (Integer.valueOf(seatsProduct.getRedemptionDetails().getRedeemedQuantity()) > 0)) {
                        sb.append(seatsProduct.getProductCode().concat(" : ").concat(seatsProduct.getRedemptionDetails().getRedeemedQuantity()).concat(" , "));
                    }
                }
            }
            sb.append(getGeneralProdRedeem(productDetail));
            // drop the trailing " , " separator
            if (!TextUtils.isEmpty(sb)) {
                return sb.substring(0, sb.length() - 3);
            }
        }
        return null;
    }

    // Returns only the first general product with a positive redeemed quantity, skipping FRD,
    // which has its own dimensions. It returns an empty string when none qualifies.
    private String getGeneralProdRedeem(ProductsDetails productDetail) {
        if (!UIUtil.isEmptyList(productDetail.getGeneralProducts())) {
            for (ProductsDetails generalProduct : productDetail.getGeneralProducts()) {
                if (generalProduct.getRedemptionDetails() != null && !TextUtils.isEmpty(generalProduct.getRedemptionDetails().getRedeemedQuantity()) && (Integer.valueOf(generalProduct.getRedemptionDetails().getRedeemedQuantity()) > 0)) {
                    if (!generalProduct.getProductCode().equalsIgnoreCase("FRD")) {
                        return generalProduct.getProductCode().concat(" : ").concat(generalProduct.getRedemptionDetails().getRedeemedQuantity()).concat(" , ");
                    }
                }
            }
        }
        return "";
    }

    // The redeemed quantity of the first FRD product with a positive quantity, or null.
    private String getFreeRentalDays(ProductsDetails productDetail) {
        if (productDetail == null || UIUtil.isEmptyList(productDetail.getGeneralProducts())) {
            return null;
        }
        for (ProductsDetails generalProduct : productDetail.getGeneralProducts()) {
            if (generalProduct.getRedemptionDetails() != null && !TextUtils.isEmpty(generalProduct.getRedemptionDetails().getRedeemedQuantity()) && (Integer.valueOf(generalProduct.getRedemptionDetails().getRedeemedQuantity()) > 0)) {
                if (generalProduct.getProductCode().equalsIgnoreCase("FRD")) {
                    return generalProduct.getRedemptionDetails().getRedeemedQuantity();
                }
            }
        }
        return null;
    }

    // Same match as getFreeRentalDays, but returns the total points redeemed for FRD instead of
    // the quantity.
    private String getFreeRentalDaysPoints(ProductsDetails productDetail) {
        if (productDetail != null && !UIUtil.isEmptyList(productDetail.getGeneralProducts())) {
            for (ProductsDetails generalProduct : productDetail.getGeneralProducts()) {
                if (generalProduct.getRedemptionDetails() != null && !TextUtils.isEmpty(generalProduct.getRedemptionDetails().getRedeemedQuantity()) && (Integer.valueOf(generalProduct.getRedemptionDetails().getRedeemedQuantity()) > 0)) {
                    if (generalProduct.getProductCode().equalsIgnoreCase("FRD")) {
                        return generalProduct.getRedemptionDetails().getTotalPointsRedeemed();
                    }
                }
            }
        }
        return null;
    }

    // Returns the total points redeemed for the first UPS product with a positive redeemed
    // quantity, or null.
    private String getCarUpSellPoints(ProductsDetails productDetail) {
        if (productDetail != null && !UIUtil.isEmptyList(productDetail.getGeneralProducts())) {
            for (ProductsDetails generalProduct : productDetail.getGeneralProducts()) {
                if (generalProduct.getRedemptionDetails() != null && !TextUtils.isEmpty(generalProduct.getRedemptionDetails().getRedeemedQuantity()) && (Integer.valueOf(generalProduct.getRedemptionDetails().getRedeemedQuantity()) > 0)) {
                    if (generalProduct.getProductCode().equalsIgnoreCase("UPS")) {
                        return generalProduct.getRedemptionDetails().getTotalPointsRedeemed();
                    }
                }
            }
        }
        return null;
    }

    // number of started weeks between the two dates
    private int getBookingWindowWeeks(Date userPickupCal, Date userReturnCal) {
        // Returns 0 when either date is null.
        if (userPickupCal != null && userReturnCal != null) {
            int days = getBookingWindowDays(userPickupCal, userReturnCal);
            int weeks = 0;

            // Each pass adds one week and stops once the days fall in that week's range, which
            // works out to days divided by 7, rounded up. For example, 10 days: index 0 fails (10
            // > 7) giving 1, then index 1 matches giving 2. 7 days gives 1, and 0 or negative days
            // give 0.
            if (days > 0) {
                for (int index = 0; index < days; index++) {
                    if (days > (index * 7) && days <= (index + 1) * 7) {
                        weeks = weeks + 1;
                        break;
                    } else {
                        weeks = weeks + 1;
                    }
                }
            }
            return weeks;
        } else {
            return 0;
        }
    }

    // Converts the millisecond gap to fractional days and rounds up. For example, 36 hours gives
    // 1.5, which rounds up to 2. A date 12 hours in the past gives -0.5, which rounds up to 0.
    private int getBookingWindowDays(Date userPickupCal, Date userReturnCal) {
        if (userPickupCal != null && userReturnCal != null) {
            double days = (userReturnCal.getTime() - userPickupCal.getTime()) / 1000L / 86400.0;
            return (int) (Math.ceil(days));
        } else {
            return 0;
        }
    }

    // Builds a map from the fields that sendEcomData loads. Each group of keys is added only when
    // its section exists, while the payment type and language are always added.
    public Map<String, String> getRoktCreateResData() {
        Map<String, String> map = new HashMap<>();
        if (customerInfo != null) {
            // The email falls back to an empty string rather than null.
            map.put("emailEnc", !TextUtils.isEmpty(customerInfo.getPrimaryEmail()) ? customerInfo.getPrimaryEmail() : "");
            map.put("piiencryptionkeyid", "MobileRoktPublicKeyProduction201809");
            map.put("country", customerInfo.getCountryCodeOfResidence());
        }
        if (ratesDetails != null && ratesDetails.getTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
            // The amount is the raw reservation total string, not the parsed value used for
            // analytics revenue.
            map.put("amount", ratesDetails.getTotals().getReservationTotal());
        }
        if (basicDetails != null) {
            map.put("currency", basicDetails.getCurrencyCode());
        }
        map.put("paymenttype", getPaymentType());
        if (basicDetails != null) {
            map.put("confirmationref", basicDetails.getConfirmationNumber());
            if (!TextUtils.isEmpty(basicDetails.getReservationDays())) {
                map.put("rentaldays", basicDetails.getReservationDays());
            }
        }
        if (pickupLocDetails != null && pickupLocDetails.getAddress() != null) {
            map.put("departcity", pickupLocDetails.getAddress().getCity());
            map.put("departstate", pickupLocDetails.getAddress().getStateCode());
            map.put("departcountry", pickupLocDetails.getAddress().getCountryCode());
        }

        if (returnLocDetails != null && returnLocDetails.getAddress() != null) {
            map.put("destcity", returnLocDetails.getAddress().getCity());
            map.put("deststate", returnLocDetails.getAddress().getStateCode());
            map.put("destcountry", returnLocDetails.getAddress().getCountryCode());
        }
        if (pickUpDate != null) {
            // Travel date and time use the same formatted pickup values as the analytics
            // dimensions.
            map.put("traveldate", pickUpDate.getGaFormattedDate());
            map.put("traveltime", pickUpDate.getGaFormattedTime());
        }

        if (vehicleDetails != null && vehicleDetails.getBasicDetails() != null) {
            // The car type is the Core or Non Core label for the vehicle's class code, or null
            // when that code is empty.
            map.put("cartype", getProductType(vehicleDetails.getBasicDetails().getClassCode()));
        }
        map.put("language", AppUtil.getClientLanguageCode());

        return map;
    }

    // Returns "Business" when the rental lasts under 7 days and does not wrap past a week end,
    // since Calendar counts Sunday as 1. For example, 3 days from Monday (2) to Thursday (5) is
    // Business, but Friday (6) to Monday (2) is Leisure.
    private String getTravelType(int daysBetweenDates, int pickupDayOfTheWeek, int dropoffDayOfTheWeek) {
        if (daysBetweenDates < 7 && pickupDayOfTheWeek <= dropoffDayOfTheWeek) {
            return "Business";
        }
        return "Leisure";
    }

    // Turns the boolean opt-in flag into the label sent in dimension 24.
    private static String getUserEmailOptInEnabled(boolean isEnabled) {
        return isEnabled ? "Opt In" : "Opt Out";
    }
}
