package com.eldetec.main.views.models;

// GENERATED-SHELL
public class StateData {

    @com.google.gson.annotations.SerializedName("stateCode")
    private java.lang.String stateCode;

    @com.google.gson.annotations.SerializedName("stateName")
    private java.lang.String stateName;

    public java.lang.String getStateCode() {
        return stateCode;
    }

    public void setStateCode(java.lang.String stateCode) {
        this.stateCode = stateCode;
    }

    public java.lang.String getStateName() {
        return stateName;
    }

    public void setStateName(java.lang.String stateName) {
        this.stateName = stateName;
    }
}
