/*
 * Wraps rental data under the JSON key "rental" for a split rental-estimate call. Setting the data
 * also passes true to setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/**
 * To implement split request for rental estimate
 */
public class SplitRentalEstimateRequest extends Request {

    @SerializedName("rental")
    private RentalRequestData rentalRequestData;

    /**
     * Calling this setter is the only place the header flag is set true in this class.
     */
    public void setRentalRequestData(RentalRequestData rentalRequestData) {
        this.rentalRequestData = rentalRequestData;
        setRequestHeader(Boolean.TRUE);
    }
}
