/*
 * Copies a fetched reservation into the shared ReservationData singleton and builds two service
 * calls that report to the listener given at construction. getReservationOptionsService reads the
 * reservation stored by setReservationData, so that method must run first.
 * getFindVehicleToBookService reads the booking in progress from ReservationData instead.
 */
package com.eldetec.main.models;

import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.models.ReservationData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the calls of a reservation change: the vehicles that can be booked for the reservation
 * in progress, and the options (rates, add-ons, coverages) of a reservation already made. The
 * answers go to the presenter that made the helper. The reservation being changed is loaded into
 * ReservationData, which the change screens (confirm and pay, add a member number) read.
 */
public class ModifyReservationHelper {

    /**
     * Passed to both services, so it receives the answers to both calls.
     */
    private final IResponseListener mListener;
    /**
     * Stays null until setReservationData is called.
     */
    private ReservationResponseDetails mReservationData;

    public ModifyReservationHelper(IResponseListener listener) {
        mListener = listener;
    }

    public void setReservationData(ReservationResponseDetails reservationData) {
        mReservationData = reservationData;
        // Values behind a null check (basic details, discount, coupon, customer, email, phone)
        // keep whatever the singleton held before. The others are overwritten, with null when the
        // reservation lacks them.
        ReservationData data = ReservationData.getInstance();
        BasicDetails basic = reservationData.getBasicDetails();
        if (basic != null) {
            data.setConfirmationNumber(basic.getConfirmationNumber());
            data.setCurrencyCode(basic.getCurrencyCode());
            data.setRateCode(basic.getRateCode());
            data.setReservationDays(basic.getReservationDays());
            data.setReservationHours(basic.getReservationHours());
            // An unparsed date gives a null date and a null time.
            Date pickUp = CalenderUtils.getDateFromString(basic.getPickupDateTime());
            Date dropOff = CalenderUtils.getDateFromString(basic.getReturnDateTime());
            // Locale.US keeps the AM/PM marker in English; for example, 14:05 becomes "2:05 PM".
            SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
            data.setPickUpDate(pickUp);
            data.setPickUpTime(pickUp == null ? null : time.format(pickUp));
            data.setReturnDate(dropOff);
            data.setReturnTime(dropOff == null ? null : time.format(dropOff));
        }
        data.setPickUpLocation(reservationData.getPickupLocation());
        data.setReturnLocation(reservationData.getReturnLocation());
        data.setVehicle(reservationData.getVehicle());
        data.setDistanceDetails(reservationData.getDistanceDetails());
        data.setPrepayInfo(reservationData.getPrepayInfo());
        data.setSplitBillOptionsData(reservationData.getSplitBillOptions());
        if (reservationData.getDiscounts() != null) {
            data.setDiscountCouponCode(reservationData.getDiscounts().getDiscountCode());
        }
        if (reservationData.getCoupon() != null) {
            data.setCouponCode(reservationData.getCoupon().getCouponCode());
        }
        PersonalDetails customer = reservationData.getCustomerInfo();
        if (customer != null) {
            data.setCustomerInfo(customer);
            data.setFirstName(customer.getFirstName());
            data.setLastName(customer.getLastName());
            data.setMembershipID(customer.getMembershipId());
            // Only the first email and the first phone number are copied.
            if (customer.getEmails() != null && !customer.getEmails().isEmpty()) {
                data.setEmail(customer.getEmails().get(0).getEmail());
            }
            if (customer.getPhoneNumbers() != null && !customer.getPhoneNumbers().isEmpty()) {
                data.setPhoneNumber(customer.getPhoneNumbers().get(0).getPhoneNumber());
            }
        }
        ProductsDetails products = reservationData.getProducts();
        // Joins general products, safety seats and boxes in that order, skipping any null list.
        List<ProductsDetails> selected = new ArrayList<>();
        if (products != null) {
            data.setGeneralProducts(products.getGeneralProducts());
            data.setSafetySeats(products.getSafetySeats());
            data.setBoxesProducts(products.getBoxesProducts());
            for (List<ProductsDetails> kind : Arrays.asList(products.getGeneralProducts(),
                    products.getSafetySeats(), products.getBoxesProducts())) {
                if (kind != null) {
                    selected.addAll(kind);
                }
            }
        }
        // Always set, so a reservation without products clears any earlier selection.
        data.setSelectedProducts(selected);
        data.setSelectedCoverages(reservationData.getCoverages());
        // The same coverages list fills both coverage fields.
        data.setSelectedCoveragesData(reservationData.getCoverages());
    }

    /** The vehicles for the reservation in progress; applyProfile sends the member's preferences. */
    public BaseService getFindVehicleToBookService(boolean applyProfile) {
        // Built from the shared ReservationData, not from the reservation stored here.
        ReservationDetails details = new ReservationDetails(ReservationData.getInstance(), 0, false);
        details.setApplyProfilePreferences(applyProfile);
        return new FindVehiclesToBookService(new FindVehiclesToBookRequest(details), mListener);
    }

    /** The options of the reservation set with setReservationData. */
    public ReservationOptionsService getReservationOptionsService(boolean applyProfile) {
        // Needs setReservationData to have run, since it is built from the stored reservation.
        ReservationDetails details = new ReservationDetails(mReservationData);
        details.setApplyProfilePreferences(applyProfile);
        return new ReservationOptionsService(new ReservationOptionsRequest(details), mListener);
    }
}
