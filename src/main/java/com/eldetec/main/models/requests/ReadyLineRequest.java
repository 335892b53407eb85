/*
 * Sends a card under cardDetails together with a CarRentalDetail under rentalDetails, each set
 * through its own setter after default construction.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class ReadyLineRequest extends Request {

    /**
     * CardDetails is imported from the responses package and is sent here as it is.
     */
    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    @SerializedName("rentalDetails")
    private CarRentalDetail rentalDetails;

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public CarRentalDetail getRentalDetails() {
        return rentalDetails;
    }

    public void setRentalDetails(CarRentalDetail rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
