package com.eldetec.main.models;

import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.views.models.ReservationData;

/**
 * Builds the calls of a reservation change: the vehicles that can be booked for the reservation
 * in progress, and the options (rates, add-ons, coverages) of a reservation already made. The
 * answers go to the presenter that made the helper.
 */
public class ModifyReservationHelper {

    private final IResponseListener mListener;
    private ReservationResponseDetails mReservationData;

    public ModifyReservationHelper(IResponseListener listener) {
        mListener = listener;
    }

    public void setReservationData(ReservationResponseDetails reservationData) {
        mReservationData = reservationData;
    }

    /** The vehicles for the reservation in progress; applyProfile sends the member's preferences. */
    public BaseService getFindVehicleToBookService(boolean applyProfile) {
        ReservationDetails details = new ReservationDetails(ReservationData.getInstance(), 0, false);
        details.setApplyProfilePreferences(applyProfile);
        return new FindVehiclesToBookService(new FindVehiclesToBookRequest(details), mListener);
    }

    /** The options of the reservation set with setReservationData. */
    public ReservationOptionsService getReservationOptionsService(boolean applyProfile) {
        ReservationDetails details = new ReservationDetails(mReservationData);
        details.setApplyProfilePreferences(applyProfile);
        return new ReservationOptionsService(new ReservationOptionsRequest(details), mListener);
    }
}
