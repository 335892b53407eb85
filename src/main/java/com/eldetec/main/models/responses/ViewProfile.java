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

    public void setAddress3(boolean address3) {
        this.address3 = address3;
    }

    public boolean isAwdNumber() {
        return awdNumber;
    }

    public void setAwdNumber(boolean awdNumber) {
        this.awdNumber = awdNumber;
    }

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getCoveragesList() {
        return coveragesList;
    }

    public void setCoveragesList(java.util.List<com.eldetec.main.models.responses.CoveragesDetails> coveragesList) {
        this.coveragesList = coveragesList;
    }

    public boolean isEnableTrustedFlow() {
        return enableTrustedFlow;
    }

    public void setEnableTrustedFlow(boolean enableTrustedFlow) {
        this.enableTrustedFlow = enableTrustedFlow;
    }

    public java.util.List<java.lang.String> getInsurances() {
        return insurances;
    }

    public void setInsurances(java.util.List<java.lang.String> insurances) {
        this.insurances = insurances;
    }

    public boolean isMakeModel() {
        return makeModel;
    }

    public void setMakeModel(boolean makeModel) {
        this.makeModel = makeModel;
    }

    public java.util.List<java.lang.String> getProducts() {
        return products;
    }

    public void setProducts(java.util.List<java.lang.String> products) {
        this.products = products;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getProductsList() {
        return productsList;
    }

    public void setProductsList(java.util.List<com.eldetec.main.models.responses.ProductsDetails> productsList) {
        this.productsList = productsList;
    }

    public boolean isPushPreference() {
        return pushPreference;
    }

    public void setPushPreference(boolean pushPreference) {
        this.pushPreference = pushPreference;
    }

    public boolean isSmsPreference() {
        return smsPreference;
    }

    public void setSmsPreference(boolean smsPreference) {
        this.smsPreference = smsPreference;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isZipCode() {
        return zipCode;
    }

    public void setZipCode(boolean zipCode) {
        this.zipCode = zipCode;
    }

    public boolean iseReceipt() {
        return false;
    }
}
