/*
 * Adds one CardDetails value to what Response provides, read by Gson from the cardDetails key; the
 * value stays null if the key is absent.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class RentalCreditCardUpdateResponse extends Response {

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }
}
