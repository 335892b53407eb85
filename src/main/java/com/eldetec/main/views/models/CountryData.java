package com.eldetec.main.views.models;

// GENERATED-SHELL
public class CountryData {

    @com.google.gson.annotations.SerializedName("countryCode")
    private java.lang.String countryCode;

    @com.google.gson.annotations.SerializedName("countryDataList")
    private java.util.List<com.eldetec.main.views.models.CountryData> countryDataList;

    @com.google.gson.annotations.SerializedName("countryName")
    private java.lang.String countryName;

    @com.google.gson.annotations.SerializedName("signUpAllowed")
    private boolean signUpAllowed;

    @com.google.gson.annotations.SerializedName("stateList")
    private java.util.List<com.eldetec.main.views.models.StateData> stateList;

    public java.lang.String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(java.lang.String countryCode) {
        this.countryCode = countryCode;
    }

    public java.util.List<com.eldetec.main.views.models.CountryData> getCountryDataList() {
        return countryDataList;
    }

    public void setCountryDataList(java.util.List<com.eldetec.main.views.models.CountryData> countryDataList) {
        this.countryDataList = countryDataList;
    }

    public java.lang.String getCountryName() {
        return countryName;
    }

    public void setCountryName(java.lang.String countryName) {
        this.countryName = countryName;
    }

    public boolean isSignUpAllowed() {
        return signUpAllowed;
    }

    public void setSignUpAllowed(boolean signUpAllowed) {
        this.signUpAllowed = signUpAllowed;
    }

    public java.util.List<com.eldetec.main.views.models.StateData> getStateList() {
        return stateList;
    }

    public void setStateList(java.util.List<com.eldetec.main.views.models.StateData> stateList) {
        this.stateList = stateList;
    }
}
