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

    public void setCallDesc(java.lang.String callDesc) {
        this.callDesc = callDesc;
    }

    public java.lang.String getCallKey() {
        return callKey;
    }

    public void setCallKey(java.lang.String callKey) {
        this.callKey = callKey;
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

    public void setGaEvent(java.lang.String gaEvent) {
        this.gaEvent = gaEvent;
    }

    public java.lang.String getIcon() {
        return icon;
    }

    public void setIcon(java.lang.String icon) {
        this.icon = icon;
    }

    public java.lang.String getOpinionLabReferrerURL() {
        return opinionLabReferrerURL;
    }

    public void setOpinionLabReferrerURL(java.lang.String opinionLabReferrerURL) {
        this.opinionLabReferrerURL = opinionLabReferrerURL;
    }

    public java.lang.String getOpinionLabURL() {
        return opinionLabURL;
    }

    public void setOpinionLabURL(java.lang.String opinionLabURL) {
        this.opinionLabURL = opinionLabURL;
    }

    public java.lang.String getUrl() {
        return url;
    }

    public void setUrl(java.lang.String url) {
        this.url = url;
    }
}
