/*
 * Sends walk-up reservation details under the JSON key "reservationDetails" for a rental estimate.
 * No constructor sets anything, so callers must use the setter.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.rentals.WalkUpRentalEstimatesReservationDetails;
import com.google.gson.annotations.SerializedName;

public class WalkUpRentalEstimationRequest extends Request {

    @SerializedName("reservationDetails")
    private WalkUpRentalEstimatesReservationDetails rentalEstimatesReservationDetails;


    public WalkUpRentalEstimatesReservationDetails getRentalEstimatesReservationDetails() {
        return rentalEstimatesReservationDetails;
    }

    /**
     * Besides storing the details, this passes true to setRequestHeader. Skipping this setter
     * leaves both the details and that flag unset.
     */
    public void setRentalEstimatesReservationDetails(WalkUpRentalEstimatesReservationDetails rentalEstimatesReservationDetails) {
        this.rentalEstimatesReservationDetails = rentalEstimatesReservationDetails;
        setRequestHeader(Boolean.TRUE);
    }
}
