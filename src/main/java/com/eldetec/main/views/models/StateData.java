/*
 * Holds a state's code and name under the JSON keys "stateCode" and "stateName"; both have
 * setters, so a screen can fill in or change either one after Gson builds the record.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class StateData {

    @SerializedName("stateCode")
    private String stateCode;

    @SerializedName("stateName")
    private String stateName;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
