/*
 * Reply to cancelling a reservation, adding a count of refunded loyalty points to the fields
 * inherited from Response.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class CancelReservationResponse extends Response {

    /**
     * Stays 0 when the reply has no "loyaltyPointsRefunded" key, because Gson then leaves the int
     * at its default.
     */
    @SerializedName("loyaltyPointsRefunded")
    private int loyaltyPointsRefunded;

    public int getLoyaltyPointsRefunded() {
        return loyaltyPointsRefunded;
    }

    public void setLoyaltyPointsRefunded(int loyaltyPointsRefunded) {
        this.loyaltyPointsRefunded = loyaltyPointsRefunded;
    }
}
