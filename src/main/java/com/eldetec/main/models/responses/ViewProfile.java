package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ViewProfile {

    @com.google.gson.annotations.SerializedName("makeModel")
    private boolean makeModel;

    @com.google.gson.annotations.SerializedName("products")
    private java.lang.String products;

    @com.google.gson.annotations.SerializedName("pushPreference")
    private boolean pushPreference;

    @com.google.gson.annotations.SerializedName("smsPreference")
    private boolean smsPreference;

    public boolean isMakeModel() {
        return makeModel;
    }

    public java.lang.String getProducts() {
        return products;
    }

    public boolean isPushPreference() {
        return pushPreference;
    }

    public boolean isSmsPreference() {
        return smsPreference;
    }

    public boolean iseReceipt() {
        return false;
    }
}
