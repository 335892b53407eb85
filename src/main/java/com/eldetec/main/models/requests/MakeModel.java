/*
 * Names a vehicle model by country code, make code and make-model code, three Strings with plain
 * accessors. MakeModelRequest sends one under its makeModel key.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class MakeModel {

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("makeCode")
    private String makeCode;

    /**
     * Each code is sent as set; an unset one stays null and is not filled in from the others.
     */
    @SerializedName("makeModelCode")
    private String makeModelCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getMakeModelCode() {
        return makeModelCode;
    }

    public void setMakeModelCode(String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }
}
