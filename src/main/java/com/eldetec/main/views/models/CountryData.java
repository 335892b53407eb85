/*
 * Gson-mapped record of one country: its code and name, a sign-up flag, a list of StateData and a
 * list of further CountryData, so one object can carry a whole tree of countries. Each setter
 * stores the reference it is given and each getter returns that same reference, so edits to a
 * returned list change this object.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Data the screens keep and hand on. */
public class CountryData {

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryDataList")
    private List<CountryData> countryDataList;

    @SerializedName("countryName")
    private String countryName;

    /**
     * Stays false when the JSON has no signUpAllowed key, so a missing flag reads the same as
     * sign-up not allowed.
     */
    @SerializedName("signUpAllowed")
    private boolean signUpAllowed;

    @SerializedName("stateList")
    private List<StateData> stateList;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<CountryData> getCountryDataList() {
        return countryDataList;
    }

    public void setCountryDataList(List<CountryData> countryDataList) {
        this.countryDataList = countryDataList;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean isSignUpAllowed() {
        return signUpAllowed;
    }

    public void setSignUpAllowed(boolean signUpAllowed) {
        this.signUpAllowed = signUpAllowed;
    }

    public List<StateData> getStateList() {
        return stateList;
    }

    public void setStateList(List<StateData> stateList) {
        this.stateList = stateList;
    }
}
