package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class LoyaltyActivityResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("loyaltyActivityData")
    private java.util.List<com.eldetec.main.models.responses.LoyaltyActivityData> loyaltyActivityData;

    public java.util.List<com.eldetec.main.models.responses.LoyaltyActivityData> getLoyaltyActivityData() {
        return loyaltyActivityData;
    }
}
