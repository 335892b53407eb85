package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class TaxesDetails {

    @com.google.gson.annotations.SerializedName("amount")
    private java.lang.String amount;

    @com.google.gson.annotations.SerializedName("type")
    private java.lang.String type;

    public java.lang.String getAmount() {
        return amount;
    }

    public void setAmount(java.lang.String amount) {
        this.amount = amount;
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }
}
