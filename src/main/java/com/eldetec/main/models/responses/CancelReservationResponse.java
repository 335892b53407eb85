package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CancelReservationResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("loyaltyPointsRefunded")
    private int loyaltyPointsRefunded;

    public int getLoyaltyPointsRefunded() {
        return loyaltyPointsRefunded;
    }

    public void setLoyaltyPointsRefunded(int loyaltyPointsRefunded) {
        this.loyaltyPointsRefunded = loyaltyPointsRefunded;
    }
}
