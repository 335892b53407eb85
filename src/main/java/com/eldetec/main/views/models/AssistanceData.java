package com.eldetec.main.views.models;

// GENERATED-SHELL
public class AssistanceData {

    @com.google.gson.annotations.SerializedName("callDesc")
    private java.lang.String callDesc;

    @com.google.gson.annotations.SerializedName("callKey")
    private java.lang.String callKey;

    @com.google.gson.annotations.SerializedName("callNumber")
    private java.lang.String callNumber;

    @com.google.gson.annotations.SerializedName("gaEvent")
    private java.lang.String gaEvent;

    @com.google.gson.annotations.SerializedName("icon")
    private java.lang.String icon;

    @com.google.gson.annotations.SerializedName("opinionLabReferrerURL")
    private java.lang.String opinionLabReferrerURL;

    @com.google.gson.annotations.SerializedName("opinionLabURL")
    private java.lang.String opinionLabURL;

    @com.google.gson.annotations.SerializedName("url")
    private java.lang.String url;

    public java.lang.String getCallDesc() {
        return callDesc;
    }

    public java.lang.String getCallKey() {
        return callKey;
    }

    public java.lang.String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(java.lang.String callNumber) {
        this.callNumber = callNumber;
    }

    public java.lang.String getGaEvent() {
        return gaEvent;
    }

    public java.lang.String getIcon() {
        return icon;
    }

    public java.lang.String getOpinionLabReferrerURL() {
        return opinionLabReferrerURL;
    }

    public java.lang.String getOpinionLabURL() {
        return opinionLabURL;
    }

    public java.lang.String getUrl() {
        return url;
    }
}
