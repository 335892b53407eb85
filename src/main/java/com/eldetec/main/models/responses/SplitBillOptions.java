package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class SplitBillOptions {

    @com.google.gson.annotations.SerializedName("allowSplitBill")
    private java.lang.String allowSplitBill;

    @com.google.gson.annotations.SerializedName("cardDetails")
    private java.util.List<com.eldetec.main.models.responses.CardDetails> cardDetails;

    public java.lang.String getAllowSplitBill() {
        return allowSplitBill;
    }

    public java.util.List<com.eldetec.main.models.responses.CardDetails> getCardDetails() {
        return cardDetails;
    }
}
