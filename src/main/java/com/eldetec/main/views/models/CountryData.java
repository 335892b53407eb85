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

    public java.util.List<com.eldetec.main.views.models.CountryData> getCountryDataList() {
        return countryDataList;
    }

    public java.lang.String getCountryName() {
        return countryName;
    }

    public boolean isSignUpAllowed() {
        return signUpAllowed;
    }

    public java.util.List<com.eldetec.main.views.models.StateData> getStateList() {
        return stateList;
    }
}
