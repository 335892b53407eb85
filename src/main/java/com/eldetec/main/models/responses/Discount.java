package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Discount {

    @com.google.gson.annotations.SerializedName("discountCode")
    private java.lang.String discountCode;

    public java.lang.String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(java.lang.String discountCode) {
        this.discountCode = discountCode;
    }
}
