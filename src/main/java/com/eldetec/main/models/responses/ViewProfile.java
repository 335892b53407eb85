package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ViewProfile {

    @com.google.gson.annotations.SerializedName("address3")
    private boolean address3;

    @com.google.gson.annotations.SerializedName("awdNumber")
    private boolean awdNumber;

    @com.google.gson.annotations.SerializedName("city")
    private boolean city;

    @com.google.gson.annotations.SerializedName("coveragesList")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> coveragesList;

    @com.google.gson.annotations.SerializedName("enableTrustedFlow")
    private boolean enableTrustedFlow;

    @com.google.gson.annotations.SerializedName("insurances")
    private java.util.List<java.lang.String> insurances;

    @com.google.gson.annotations.SerializedName("makeModel")
    private boolean makeModel;

    @com.google.gson.annotations.SerializedName("products")
    private java.util.List<java.lang.String> products;

    @com.google.gson.annotations.SerializedName("productsList")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> productsList;

    @com.google.gson.annotations.SerializedName("pushPreference")
    private boolean pushPreference;

    @com.google.gson.annotations.SerializedName("smsPreference")
    private boolean smsPreference;

    @com.google.gson.annotations.SerializedName("state")
    private boolean state;

    @com.google.gson.annotations.SerializedName("zipCode")
    private boolean zipCode;

    public boolean isAddress3() {
        return address3;
    }

    public boolean isAwdNumber() {
        return awdNumber;
    }

    public boolean isCity() {
        return city;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getCoveragesList() {
        return coveragesList;
    }

    public boolean isEnableTrustedFlow() {
        return enableTrustedFlow;
    }

    public java.util.List<java.lang.String> getInsurances() {
        return insurances;
    }

    public boolean isMakeModel() {
        return makeModel;
    }

    public java.util.List<java.lang.String> getProducts() {
        return products;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getProductsList() {
        return productsList;
    }

    public boolean isPushPreference() {
        return pushPreference;
    }

    public boolean isSmsPreference() {
        return smsPreference;
    }

    public boolean isState() {
        return state;
    }

    public boolean isZipCode() {
        return zipCode;
    }

    public boolean iseReceipt() {
        return false;
    }
}
